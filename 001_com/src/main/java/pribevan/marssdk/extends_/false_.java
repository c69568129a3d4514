package pribevan.marssdk.extends_;

/** Request of PROTOCOL_BILLING_CLIENT_VERIFY (50), made by MarsNetworkAgent. */
public class false_ extends pribevan.marssdk.outer.cast
{
    public false_(int handle)
    {
        super(handle);
    }
}
