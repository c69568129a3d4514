package pribevan.marssdk.static_;

/** Request of PROTOCOL_EROLABS_REQUEST_PURCHASE (115), made by MarsNetworkAgent. */
public class false_ extends pribevan.marssdk.outer.cast
{
    public false_(int handle)
    {
        super(handle);
    }
}
