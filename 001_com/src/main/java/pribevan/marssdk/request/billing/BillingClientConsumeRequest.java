package pribevan.marssdk.request.billing;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_BILLING_CLIENT_CONSUME (51), made by MarsNetworkAgent. */
public class BillingClientConsumeRequest extends ProtocolRequest
{
    public BillingClientConsumeRequest(int handle)
    {
        super(handle);
    }
}
