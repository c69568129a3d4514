package pribevan.marssdk.package_;

/** Request of PROTOCOL_TL_CHECK_IS_ROBOT (34), made by MarsNetworkAgent. */
public class true_ extends pribevan.marssdk.outer.cast
{
    public true_(int handle)
    {
        super(handle);
    }
}
