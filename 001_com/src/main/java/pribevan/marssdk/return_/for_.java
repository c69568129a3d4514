package pribevan.marssdk.return_;

/** Request of PROTOCOL_REQUEST_UPLOAD_SESSION_KEY (30), made by MarsNetworkAgent. */
public class for_ extends pribevan.marssdk.outer.cast
{
    public for_(int handle)
    {
        super(handle);
    }
}
