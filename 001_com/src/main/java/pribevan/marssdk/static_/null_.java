package pribevan.marssdk.static_;

/** Request of PROTOCOL_EROLABS_REQUEST_ORDER_LIST (116), made by MarsNetworkAgent. */
public class null_ extends pribevan.marssdk.outer.cast
{
    public null_(int handle)
    {
        super(handle);
    }
}
