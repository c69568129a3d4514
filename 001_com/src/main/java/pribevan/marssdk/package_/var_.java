package pribevan.marssdk.package_;

/** Request of PROTOCOL_TL_VERIFY_AND_SEND_MESSAGE (35), made by MarsNetworkAgent. */
public class var_ extends pribevan.marssdk.outer.cast
{
    public var_(int handle)
    {
        super(handle);
    }
}
