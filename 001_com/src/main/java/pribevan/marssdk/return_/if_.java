package pribevan.marssdk.return_;

/** Request of PROTOCOL_SYNC_PGS_DATA (110), made by MarsNetworkAgent. */
public class if_ extends pribevan.marssdk.outer.cast
{
    public if_(int handle)
    {
        super(handle);
    }
}
