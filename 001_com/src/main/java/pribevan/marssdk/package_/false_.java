package pribevan.marssdk.package_;

/** Request of PROTOCOL_LOGIN_MOBILEMAILACCOUNT (101), made by MarsNetworkAgent. */
public class false_ extends pribevan.marssdk.outer.cast
{
    public false_(int handle)
    {
        super(handle);
    }
}
