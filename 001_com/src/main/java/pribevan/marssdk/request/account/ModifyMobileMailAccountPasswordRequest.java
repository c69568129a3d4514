/*
 * A plain subclass; only the handle is passed up, so Build sends no "param" field.
 */
package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_MODIFY_MOBILEMAILACCOUNT_PASSWORD (103), made by MarsNetworkAgent. */
public class ModifyMobileMailAccountPasswordRequest extends ProtocolRequest
{
    public ModifyMobileMailAccountPasswordRequest(int handle)
    {
        super(handle);
    }
}
