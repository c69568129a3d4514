package pribevan.marssdk.extends_;

/** Request of PROTOCOL_REQUEST_WEB_BILLING_TOKEN_GET (15), made by MarsNetworkAgent. */
public class new_ extends pribevan.marssdk.outer.cast
{
    public new_(int handle)
    {
        super(handle);
    }
}
