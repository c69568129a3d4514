/*
 * Holds nothing beyond the handle it passes to ProtocolRequest; any payload or reply handling lies
 * outside this class.
 */
package pribevan.marssdk.request.telephone;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_DO_TELEPHONE_VERIFY_PASS (29), made by MarsNetworkAgent. */
public class DoTelephoneVerifyPassRequest extends ProtocolRequest
{
    public DoTelephoneVerifyPassRequest(int handle)
    {
        super(handle);
    }
}
