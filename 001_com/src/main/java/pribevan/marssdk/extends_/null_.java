package pribevan.marssdk.extends_;

/** Request of PROTOCOL_BILLING_CLIENT_CREATE (53), made by MarsNetworkAgent. */
public class null_ extends pribevan.marssdk.outer.cast
{
    public null_(int handle)
    {
        super(handle);
    }
}
