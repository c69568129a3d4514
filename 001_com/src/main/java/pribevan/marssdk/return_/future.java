package pribevan.marssdk.return_;

/** Request of PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS (999), made by MarsNetworkAgent. */
public class future extends pribevan.marssdk.outer.cast
{
    public future(int handle, int param)
    {
        super(handle, param);
    }
}
