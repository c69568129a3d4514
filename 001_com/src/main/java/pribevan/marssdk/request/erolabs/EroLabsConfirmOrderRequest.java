package pribevan.marssdk.request.erolabs;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_EROLABS_CONFIRM_ORDER (118), made by MarsNetworkAgent. */
public class EroLabsConfirmOrderRequest extends ProtocolRequest
{
    public EroLabsConfirmOrderRequest(int handle)
    {
        super(handle);
    }
}
