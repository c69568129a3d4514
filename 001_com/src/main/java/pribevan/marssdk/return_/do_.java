package pribevan.marssdk.return_;

/** Request of PROTOCOL_ASK_USER_RULE_OUTER (39), made by MarsNetworkAgent. */
public class do_ extends pribevan.marssdk.outer.cast
{
    public do_(int handle)
    {
        super(handle);
    }
}
