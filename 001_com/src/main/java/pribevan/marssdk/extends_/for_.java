package pribevan.marssdk.extends_;

/** Request of PROTOCOL_CREATE_BILLING_ORDER (105), made by MarsNetworkAgent. */
public class for_ extends pribevan.marssdk.outer.cast
{
    public for_(int handle)
    {
        super(handle);
    }
}
