package pribevan.marssdk.extends_;

/** Request of PROTOCOL_BILLING_CLIENT_VERIFY_PURCHASE_TOKEN (52), made by MarsNetworkAgent. */
public class do_ extends pribevan.marssdk.outer.cast
{
    public do_(int handle)
    {
        super(handle);
    }
}
