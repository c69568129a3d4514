package pribevan.marssdk.default_;

/** Request of PROTOCOL_ONESTORE_CREATE_ORDER (41), made by MarsNetworkAgent. */
public class null_ extends pribevan.marssdk.outer.cast
{
    public null_(int handle)
    {
        super(handle);
    }
}
