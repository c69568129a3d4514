package pribevan.marssdk.default_;

/** Request of PROTOCOL_ONESTORE_REQUEST_ALL_PRODUCT_ID (44), made by MarsNetworkAgent. */
public class cast extends pribevan.marssdk.outer.cast
{
    public cast(int handle)
    {
        super(handle);
    }
}
