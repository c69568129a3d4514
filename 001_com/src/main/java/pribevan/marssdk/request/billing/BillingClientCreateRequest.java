package pribevan.marssdk.request.billing;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_BILLING_CLIENT_CREATE (53), made by MarsNetworkAgent. */
public class BillingClientCreateRequest extends ProtocolRequest
{
    public BillingClientCreateRequest(int handle)
    {
        super(handle);
    }
}
