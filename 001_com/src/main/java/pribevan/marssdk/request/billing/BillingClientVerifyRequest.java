package pribevan.marssdk.request.billing;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_BILLING_CLIENT_VERIFY (50), made by MarsNetworkAgent. */
public class BillingClientVerifyRequest extends ProtocolRequest
{
    public BillingClientVerifyRequest(int handle)
    {
        super(handle);
    }
}
