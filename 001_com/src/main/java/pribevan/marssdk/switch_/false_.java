package pribevan.marssdk.switch_;

/** Request of PROTOCOL_REQUEST_MAIL_VERIFY_STATUS (80), made by MarsNetworkAgent. */
public class false_ extends pribevan.marssdk.outer.cast
{
    public false_(int handle)
    {
        super(handle);
    }
}
