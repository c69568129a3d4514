package pribevan.marssdk.request.mail;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_MAIL_VERIFY_STATUS (80), made by MarsNetworkAgent. */
public class MailVerifyStatusRequest extends ProtocolRequest
{
    public MailVerifyStatusRequest(int handle)
    {
        super(handle);
    }
}
