package pribevan.marssdk.abstract_;

/** Request of PROTOCOL_REQUEST_TELEPHONE_SMS_DATA (84), made by MarsNetworkAgent. */
public class false_ extends pribevan.marssdk.outer.cast
{
    public false_(int handle)
    {
        super(handle);
    }
}
