/*
 * Adds nothing to ProtocolRequest; its body, handle and wait text all come from the base class.
 */
package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_FORGOT_MOBILEMAILACCOUNT (104), made by MarsNetworkAgent. */
public class ForgotMobileMailAccountRequest extends ProtocolRequest
{
    public ForgotMobileMailAccountRequest(int handle)
    {
        super(handle);
    }
}
