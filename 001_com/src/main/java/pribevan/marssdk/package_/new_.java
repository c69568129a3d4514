package pribevan.marssdk.package_;

/** Request of PROTOCOL_LOGIN_ONECLICK (2), made by MarsNetworkAgent. */
public class new_ extends pribevan.marssdk.outer.cast
{
    public new_(int handle)
    {
        super(handle);
    }
}
