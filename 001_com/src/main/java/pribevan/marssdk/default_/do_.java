package pribevan.marssdk.default_;

/** Request of PROTOCOL_ONESTORE_VERIFY_ORDER (42), made by MarsNetworkAgent. */
public class do_ extends pribevan.marssdk.outer.cast
{
    public do_(int handle)
    {
        super(handle);
    }
}
