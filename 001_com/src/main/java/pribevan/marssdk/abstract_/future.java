package pribevan.marssdk.abstract_;

/** Request of PROTOCOL_REQUEST_TELEPHONE_VERIFY_AREA_CODE (83), made by MarsNetworkAgent. */
public class future extends pribevan.marssdk.outer.cast
{
    public future(int handle)
    {
        super(handle);
    }
}
