package pribevan.marssdk.abstract_;

/** Request of PROTOCOL_REQUEST_TELEPHONE_VERIFY_STATUS (25), made by MarsNetworkAgent. */
public class generic extends pribevan.marssdk.outer.cast
{
    public generic(int handle)
    {
        super(handle);
    }
}
