package pribevan.marssdk.return_;

/** Request of PROTOCOL_REQUEST_SETTINGS (0), made by MarsNetworkAgent. */
public class generic extends pribevan.marssdk.outer.cast
{
    public generic(int handle)
    {
        super(handle);
    }
}
