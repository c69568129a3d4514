package pribevan.marssdk.request.billing;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_GPP_CHECK_ORDER_INFO (37), made by MarsNetworkAgent. */
public class GppCheckOrderInfoRequest extends ProtocolRequest
{
    public GppCheckOrderInfoRequest(int handle)
    {
        super(handle);
    }
}
