package pribevan.marssdk.package_;

/** Request of PROTOCOL_TL_VERIFY_MESSAGE_AND_LOGIN (36), made by MarsNetworkAgent. */
public class byValue extends pribevan.marssdk.outer.cast
{
    public byValue(int handle)
    {
        super(handle);
    }
}
