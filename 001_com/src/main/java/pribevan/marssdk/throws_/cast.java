package pribevan.marssdk.throws_;

/** Request of PROTOCOL_REQUEST_DO_MOJOY_MAIL_BIND (114), made by MarsNetworkAgent. */
public class cast extends pribevan.marssdk.outer.cast
{
    public cast(int handle)
    {
        super(handle);
    }
}
