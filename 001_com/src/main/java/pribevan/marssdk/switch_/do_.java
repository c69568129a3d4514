package pribevan.marssdk.switch_;

/** Request of PROTOCOL_REQUEST_SEND_MAIL_BIND (81), made by MarsNetworkAgent. */
public class do_ extends pribevan.marssdk.outer.cast
{
    public do_(int handle)
    {
        super(handle);
    }
}
