/*
 * Adds no state or behaviour of its own; the handle given at construction goes straight to
 * ProtocolRequest.
 */
package pribevan.marssdk.request.telephone;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_TELEPHONE_VERIFY_AREA_CODE (83), made by MarsNetworkAgent. */
public class TelephoneVerifyAreaCodeRequest extends ProtocolRequest
{
    public TelephoneVerifyAreaCodeRequest(int handle)
    {
        super(handle);
    }
}
