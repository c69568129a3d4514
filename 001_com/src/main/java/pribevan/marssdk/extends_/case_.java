package pribevan.marssdk.extends_;

/** Request of PROTOCOL_GPP_CLAIM_ORDER (38), made by MarsNetworkAgent. */
public class case_ extends pribevan.marssdk.outer.cast
{
    public case_(int handle)
    {
        super(handle);
    }
}
