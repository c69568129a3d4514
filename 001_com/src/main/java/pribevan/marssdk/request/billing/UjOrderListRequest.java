package pribevan.marssdk.request.billing;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_UJ_ORDER_LIST (12), made by MarsNetworkAgent. */
public class UjOrderListRequest extends ProtocolRequest
{
    public UjOrderListRequest(int handle)
    {
        super(handle);
    }
}
