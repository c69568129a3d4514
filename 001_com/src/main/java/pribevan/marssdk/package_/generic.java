package pribevan.marssdk.package_;

/** Request of PROTOCOL_LOGIN_EXIST_PLATFORM (19), made by MarsNetworkAgent. */
public class generic extends pribevan.marssdk.outer.cast
{
    public generic(int handle)
    {
        super(handle);
    }
}
