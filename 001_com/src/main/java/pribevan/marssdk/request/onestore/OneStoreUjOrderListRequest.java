/*
 * Carries only the caller's handle up to ProtocolRequest and adds no fields or behaviour of its
 * own.
 */
package pribevan.marssdk.request.onestore;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_ONESTORE_REQUEST_UJ_ORDER_LIST (43), made by MarsNetworkAgent. */
public class OneStoreUjOrderListRequest extends ProtocolRequest
{
    public OneStoreUjOrderListRequest(int handle)
    {
        super(handle);
    }
}
