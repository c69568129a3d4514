package pribevan.marssdk.request.erolabs;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_EROLABS_UPDATE_ECOIN (117), made by MarsNetworkAgent. */
public class EroLabsUpdateEcoinRequest extends ProtocolRequest
{
    public EroLabsUpdateEcoinRequest(int handle)
    {
        super(handle);
    }
}
