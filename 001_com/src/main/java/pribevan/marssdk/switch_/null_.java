package pribevan.marssdk.switch_;

/** Request of PROTOCOL_REQUEST_MAIL_CONTENT_DATA (85), made by MarsNetworkAgent. */
public class null_ extends pribevan.marssdk.outer.cast
{
    public null_(int handle)
    {
        super(handle);
    }
}
