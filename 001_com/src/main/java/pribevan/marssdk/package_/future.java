package pribevan.marssdk.package_;

/** Request of PROTOCOL_MODIFY_PLAYERID_PASSWORD (14), made by MarsNetworkAgent. */
public class future extends pribevan.marssdk.outer.cast
{
    public future(int handle)
    {
        super(handle);
    }
}
