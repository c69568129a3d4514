package pribevan.marssdk.request.erolabs;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_EROLABS_REQUEST_ORDER_LIST (116), made by MarsNetworkAgent. */
public class EroLabsOrderListRequest extends ProtocolRequest
{
    public EroLabsOrderListRequest(int handle)
    {
        super(handle);
    }
}
