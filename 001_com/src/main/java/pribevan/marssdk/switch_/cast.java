package pribevan.marssdk.switch_;

/** Request of PROTOCOL_REQUEST_DO_MAIL_BIND (82), made by MarsNetworkAgent. */
public class cast extends pribevan.marssdk.outer.cast
{
    public cast(int handle)
    {
        super(handle);
    }
}
