package pribevan.marssdk.extends_;

/** Request of PROTOCOL_BILLING_CLIENT_RECORD_PENDING_PURCHASE (56), made by MarsNetworkAgent. */
public class if_ extends pribevan.marssdk.outer.cast
{
    public if_(int handle)
    {
        super(handle);
    }
}
