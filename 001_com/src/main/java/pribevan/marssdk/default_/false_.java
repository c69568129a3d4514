package pribevan.marssdk.default_;

/** Request of PROTOCOL_ONESTORE_REQUEST_UJ_ORDER_LIST (43), made by MarsNetworkAgent. */
public class false_ extends pribevan.marssdk.outer.cast
{
    public false_(int handle)
    {
        super(handle);
    }
}
