package pribevan.marssdk.request.mail;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_SEND_MAIL_BIND (81), made by MarsNetworkAgent. */
public class SendMailBindRequest extends ProtocolRequest
{
    public SendMailBindRequest(int handle)
    {
        super(handle);
    }
}
