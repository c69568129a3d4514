package pribevan.marssdk.request.billing;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_GPP_CLAIM_ORDER (38), made by MarsNetworkAgent. */
public class GppClaimOrderRequest extends ProtocolRequest
{
    public GppClaimOrderRequest(int handle)
    {
        super(handle);
    }
}
