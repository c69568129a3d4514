package pribevan.marssdk.finally_;

/** Request of PROTOCOL_GIFT_CODE_CHECK_GIFT_LIST (76), made by MarsNetworkAgent. */
public class cast extends pribevan.marssdk.outer.cast
{
    public cast(int handle)
    {
        super(handle);
    }
}
