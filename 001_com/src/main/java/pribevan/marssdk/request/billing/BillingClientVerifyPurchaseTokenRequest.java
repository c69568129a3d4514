/*
 * A plain subclass; only the handle is passed up, so Build sends no "param" field.
 */
package pribevan.marssdk.request.billing;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_BILLING_CLIENT_VERIFY_PURCHASE_TOKEN (52), made by MarsNetworkAgent. */
public class BillingClientVerifyPurchaseTokenRequest extends ProtocolRequest
{
    public BillingClientVerifyPurchaseTokenRequest(int handle)
    {
        super(handle);
    }
}
