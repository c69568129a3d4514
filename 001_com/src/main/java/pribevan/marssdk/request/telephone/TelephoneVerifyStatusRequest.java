/*
 * Carries just the handle, passed unchanged to ProtocolRequest, and defines nothing else for this
 * request.
 */
package pribevan.marssdk.request.telephone;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_TELEPHONE_VERIFY_STATUS (25), made by MarsNetworkAgent. */
public class TelephoneVerifyStatusRequest extends ProtocolRequest
{
    public TelephoneVerifyStatusRequest(int handle)
    {
        super(handle);
    }
}
