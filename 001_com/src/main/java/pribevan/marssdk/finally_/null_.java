package pribevan.marssdk.finally_;

/** Request of PROTOCOL_GIFT_CODE_REDEEM (75), made by MarsNetworkAgent. */
public class null_ extends pribevan.marssdk.outer.cast
{
    public null_(int handle)
    {
        super(handle);
    }
}
