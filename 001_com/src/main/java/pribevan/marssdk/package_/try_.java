package pribevan.marssdk.package_;

/** Request of PROTOCOL_LOGIN_ONECLICK_V2 (3), made by MarsNetworkAgent. */
public class try_ extends pribevan.marssdk.outer.cast
{
    public try_(int handle)
    {
        super(handle);
    }
}
