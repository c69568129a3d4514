package pribevan.marssdk.request.onestore;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_ONESTORE_VERIFY_ORDER (42), made by MarsNetworkAgent. */
public class OneStoreVerifyOrderRequest extends ProtocolRequest
{
    public OneStoreVerifyOrderRequest(int handle)
    {
        super(handle);
    }
}
