package pribevan.marssdk.abstract_;

/** Request of PROTOCOL_REQUEST_START_TELEPHONE_BIND (26), made by MarsNetworkAgent. */
public class do_ extends pribevan.marssdk.outer.cast
{
    public do_(int handle)
    {
        super(handle);
    }
}
