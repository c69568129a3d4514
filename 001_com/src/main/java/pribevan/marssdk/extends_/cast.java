package pribevan.marssdk.extends_;

/** Request of PROTOCOL_BILLING_CLIENT_CONSUME (51), made by MarsNetworkAgent. */
public class cast extends pribevan.marssdk.outer.cast
{
    public cast(int handle)
    {
        super(handle);
    }
}
