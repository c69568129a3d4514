package pribevan.marssdk.package_;

/** Request of PROTOCOL_REGRET_RESET_ACCOUNT (119), made by MarsNetworkAgent. */
public class outer extends pribevan.marssdk.outer.cast
{
    public outer(int handle)
    {
        super(handle);
    }
}
