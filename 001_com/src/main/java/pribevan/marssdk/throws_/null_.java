package pribevan.marssdk.throws_;

/** Request of PROTOCOL_REQUEST_MOJOY_MAIL_VERIFY_STATUS (112), made by MarsNetworkAgent. */
public class null_ extends pribevan.marssdk.outer.cast
{
    public null_(int handle)
    {
        super(handle);
    }
}
