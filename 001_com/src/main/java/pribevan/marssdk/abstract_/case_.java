package pribevan.marssdk.abstract_;

/** Request of PROTOCOL_REQUEST_TELEPHONE_VERIFY_PASS (28), made by MarsNetworkAgent. */
public class case_ extends pribevan.marssdk.outer.cast
{
    public case_(int handle)
    {
        super(handle);
    }
}
