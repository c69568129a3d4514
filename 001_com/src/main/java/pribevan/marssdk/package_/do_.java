package pribevan.marssdk.package_;

/** Request of PROTOCOL_MODIFY_MOBILEMAILACCOUNT_PASSWORD (103), made by MarsNetworkAgent. */
public class do_ extends pribevan.marssdk.outer.cast
{
    public do_(int handle)
    {
        super(handle);
    }
}
