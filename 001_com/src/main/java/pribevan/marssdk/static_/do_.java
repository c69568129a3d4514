package pribevan.marssdk.static_;

/** Request of PROTOCOL_EROLABS_UPDATE_ECOIN (117), made by MarsNetworkAgent. */
public class do_ extends pribevan.marssdk.outer.cast
{
    public do_(int handle)
    {
        super(handle);
    }
}
