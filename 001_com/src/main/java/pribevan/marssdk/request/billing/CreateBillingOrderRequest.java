package pribevan.marssdk.request.billing;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_CREATE_BILLING_ORDER (105), made by MarsNetworkAgent. */
public class CreateBillingOrderRequest extends ProtocolRequest
{
    public CreateBillingOrderRequest(int handle)
    {
        super(handle);
    }
}
