package pribevan.marssdk.abstract_;

/** Request of PROTOCOL_REQUEST_DO_TELEPHONE_BIND (27), made by MarsNetworkAgent. */
public class cast extends pribevan.marssdk.outer.cast
{
    public cast(int handle)
    {
        super(handle);
    }
}
