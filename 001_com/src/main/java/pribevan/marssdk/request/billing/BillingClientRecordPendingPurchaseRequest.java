/*
 * Holds no state of its own; the base class builds the body and keeps the wait text.
 */
package pribevan.marssdk.request.billing;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_BILLING_CLIENT_RECORD_PENDING_PURCHASE (56), made by MarsNetworkAgent. */
public class BillingClientRecordPendingPurchaseRequest extends ProtocolRequest
{
    public BillingClientRecordPendingPurchaseRequest(int handle)
    {
        super(handle);
    }
}
