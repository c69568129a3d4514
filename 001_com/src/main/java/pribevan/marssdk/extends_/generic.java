package pribevan.marssdk.extends_;

/** Request of PROTOCOL_GET_GOODS_LIST (70), made by MarsNetworkAgent. */
public class generic extends pribevan.marssdk.outer.cast
{
    public generic(int handle)
    {
        super(handle);
    }
}
