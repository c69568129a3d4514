/*
 * A plain ProtocolRequest subclass; Build in the base class makes its whole post body.
 */
package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_LOGIN_MOBILEMAILACCOUNT (101), made by MarsNetworkAgent. */
public class MobileMailAccountLoginRequest extends ProtocolRequest
{
    public MobileMailAccountLoginRequest(int handle)
    {
        super(handle);
    }
}
