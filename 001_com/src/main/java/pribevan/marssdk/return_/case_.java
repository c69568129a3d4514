package pribevan.marssdk.return_;

/** Request of PROTOCOL_NICKNAME_SET (16), made by MarsNetworkAgent. */
public class case_ extends pribevan.marssdk.outer.cast
{
    public case_(int handle)
    {
        super(handle);
    }
}
