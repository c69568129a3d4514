package pribevan.marssdk.package_;

/** Request of PROTOCOL_REQUEST_UNBINDPLATFORM (18), made by MarsNetworkAgent. */
public class else_ extends pribevan.marssdk.outer.cast
{
    public else_(int handle)
    {
        super(handle);
    }
}
