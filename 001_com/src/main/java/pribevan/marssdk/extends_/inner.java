package pribevan.marssdk.extends_;

/** Request of PROTOCOL_REQUEST_UJ_ORDER_LIST (12), made by MarsNetworkAgent. */
public class inner extends pribevan.marssdk.outer.cast
{
    public inner(int handle)
    {
        super(handle);
    }
}
