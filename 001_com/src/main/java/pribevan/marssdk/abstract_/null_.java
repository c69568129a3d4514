package pribevan.marssdk.abstract_;

/** Request of PROTOCOL_REQUEST_DO_TELEPHONE_VERIFY_PASS (29), made by MarsNetworkAgent. */
public class null_ extends pribevan.marssdk.outer.cast
{
    public null_(int handle)
    {
        super(handle);
    }
}
