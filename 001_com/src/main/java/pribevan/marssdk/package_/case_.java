package pribevan.marssdk.package_;

/** Request of PROTOCOL_REQUEST_BINDPLATFORM (7), made by MarsNetworkAgent. */
public class case_ extends pribevan.marssdk.outer.cast
{
    public case_(int handle)
    {
        super(handle);
    }
}
