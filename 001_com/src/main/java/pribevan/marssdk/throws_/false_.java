package pribevan.marssdk.throws_;

/** Request of PROTOCOL_REQUEST_SEND_MOJOY_MAIL_BIND (113), made by MarsNetworkAgent. */
public class false_ extends pribevan.marssdk.outer.cast
{
    public false_(int handle)
    {
        super(handle);
    }
}
