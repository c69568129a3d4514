package pribevan.marssdk.request.erolabs;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_EROLABS_REQUEST_PURCHASE (115), made by MarsNetworkAgent. */
public class EroLabsPurchaseRequest extends ProtocolRequest
{
    public EroLabsPurchaseRequest(int handle)
    {
        super(handle);
    }
}
