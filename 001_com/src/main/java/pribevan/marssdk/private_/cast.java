package pribevan.marssdk.private_;

/** Request of PROTOCOL_SET_CHARACTER (120), made by MarsNetworkAgent. */
public class cast extends pribevan.marssdk.outer.cast
{
    public cast(int handle)
    {
        super(handle);
    }
}
