package pribevan.marssdk.package_;

/** Request of PROTOCOL_LOGIN_PLATFORMV2 (8), made by MarsNetworkAgent. */
public class inner extends pribevan.marssdk.outer.cast
{
    public inner(int handle)
    {
        super(handle);
    }
}
