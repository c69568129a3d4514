package pribevan.marssdk.package_;

/** Request of PROTOCOL_LOGIN_QUICKLOGIN (1), made by MarsNetworkAgent. */
public class null_ extends pribevan.marssdk.outer.cast
{
    public null_(int handle)
    {
        super(handle);
    }
}
