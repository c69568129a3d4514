/*
 * A plain ProtocolRequest subclass; Build in the base class makes its whole post body.
 */
package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_TL_VERIFY_MESSAGE_AND_LOGIN (36), made by MarsNetworkAgent. */
public class TlVerifyMessageAndLoginRequest extends ProtocolRequest
{
    public TlVerifyMessageAndLoginRequest(int handle)
    {
        super(handle);
    }
}
