/*
 * A plain ProtocolRequest subclass; Build in the base class makes its whole post body.
 */
package pribevan.marssdk.request.onestore;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_ONESTORE_REQUEST_ALL_PRODUCT_ID (44), made by MarsNetworkAgent. */
public class OneStoreAllProductIdRequest extends ProtocolRequest
{
    public OneStoreAllProductIdRequest(int handle)
    {
        super(handle);
    }
}
