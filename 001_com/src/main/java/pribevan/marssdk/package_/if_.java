package pribevan.marssdk.package_;

/** Request of PROTOCOL_LOGIN_PLAYERID (4), made by MarsNetworkAgent. */
public class if_ extends pribevan.marssdk.outer.cast
{
    public if_(int handle)
    {
        super(handle);
    }
}
