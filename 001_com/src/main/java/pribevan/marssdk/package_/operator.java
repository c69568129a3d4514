package pribevan.marssdk.package_;

/** Request of PROTOCOL_REQUEST_MOBILEMAILACCOUNT (102), made by MarsNetworkAgent. */
public class operator extends pribevan.marssdk.outer.cast
{
    public operator(int handle)
    {
        super(handle);
    }
}
