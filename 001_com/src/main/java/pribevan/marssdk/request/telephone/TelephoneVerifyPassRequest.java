/*
 * Only forwards the caller's handle to ProtocolRequest; the class itself keeps no fields or logic.
 */
package pribevan.marssdk.request.telephone;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_TELEPHONE_VERIFY_PASS (28), made by MarsNetworkAgent. */
public class TelephoneVerifyPassRequest extends ProtocolRequest
{
    public TelephoneVerifyPassRequest(int handle)
    {
        super(handle);
    }
}
