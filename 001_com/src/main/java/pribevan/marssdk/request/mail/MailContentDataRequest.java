package pribevan.marssdk.request.mail;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_MAIL_CONTENT_DATA (85), made by MarsNetworkAgent. */
public class MailContentDataRequest extends ProtocolRequest
{
    public MailContentDataRequest(int handle)
    {
        super(handle);
    }
}
