package pribevan.marssdk.package_;

/** Request of PROTOCOL_FORGOT_MOBILEMAILACCOUNT (104), made by MarsNetworkAgent. */
public class cast extends pribevan.marssdk.outer.cast
{
    public cast(int handle)
    {
        super(handle);
    }
}
