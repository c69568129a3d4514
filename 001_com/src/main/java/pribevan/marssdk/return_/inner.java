package pribevan.marssdk.return_;

/** Request of PROTOCOL_SEND_LOGTOSERVER (6), made by MarsNetworkAgent. */
public class inner extends pribevan.marssdk.outer.cast
{
    public inner(int handle)
    {
        super(handle);
    }
}
