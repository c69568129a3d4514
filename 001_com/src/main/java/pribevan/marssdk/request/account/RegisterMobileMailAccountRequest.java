/*
 * A plain subclass; only the handle is passed up, so Build leaves out the "param" field.
 */
package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_MOBILEMAILACCOUNT (102), made by MarsNetworkAgent. */
public class RegisterMobileMailAccountRequest extends ProtocolRequest
{
    public RegisterMobileMailAccountRequest(int handle)
    {
        super(handle);
    }
}
