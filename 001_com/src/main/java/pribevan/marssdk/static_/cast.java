package pribevan.marssdk.static_;

/** Request of PROTOCOL_EROLABS_CONFIRM_ORDER (118), made by MarsNetworkAgent. */
public class cast extends pribevan.marssdk.outer.cast
{
    public cast(int handle)
    {
        super(handle);
    }
}
