package pribevan.marssdk.request.onestore;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_ONESTORE_CREATE_ORDER (41), made by MarsNetworkAgent. */
public class OneStoreCreateOrderRequest extends ProtocolRequest
{
    public OneStoreCreateOrderRequest(int handle)
    {
        super(handle);
    }
}
