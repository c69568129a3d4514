/*
 * A plain subclass; only the handle is passed up, so Build leaves out the "param" field.
 */
package pribevan.marssdk.request.mojoymail;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_MOJOY_MAIL_VERIFY_STATUS (112), made by MarsNetworkAgent. */
public class MojoyMailVerifyStatusRequest extends ProtocolRequest
{
    public MojoyMailVerifyStatusRequest(int handle)
    {
        super(handle);
    }
}
