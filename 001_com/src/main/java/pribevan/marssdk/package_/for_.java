package pribevan.marssdk.package_;

/** Request of PROTOCOL_LOGIN_PLATFORM (5), made by MarsNetworkAgent. */
public class for_ extends pribevan.marssdk.outer.cast
{
    public for_(int handle)
    {
        super(handle);
    }
}
