package pribevan.marssdk.package_;

/** Request of PROTOCOL_RESET_ACCOUNT (111), made by MarsNetworkAgent. */
public class rest extends pribevan.marssdk.outer.cast
{
    public rest(int handle)
    {
        super(handle);
    }
}
