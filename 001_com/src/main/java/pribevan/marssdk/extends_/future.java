package pribevan.marssdk.extends_;

/** Request of PROTOCOL_GPP_CHECK_ORDER_INFO (37), made by MarsNetworkAgent. */
public class future extends pribevan.marssdk.outer.cast
{
    public future(int handle)
    {
        super(handle);
    }
}
