package pribevan.marssdk.return_;

/** Request of PROTOCOL_ASK_USER_RULE_INNER (40), made by MarsNetworkAgent. */
public class false_ extends pribevan.marssdk.outer.cast
{
    public false_(int handle)
    {
        super(handle);
    }
}
