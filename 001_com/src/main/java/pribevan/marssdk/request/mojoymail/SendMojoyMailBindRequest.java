package pribevan.marssdk.request.mojoymail;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_SEND_MOJOY_MAIL_BIND (113), made by MarsNetworkAgent. */
public class SendMojoyMailBindRequest extends ProtocolRequest
{
    public SendMojoyMailBindRequest(int handle)
    {
        super(handle);
    }
}
