package pribevan.marssdk.request.mail;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_DO_MAIL_BIND (82), made by MarsNetworkAgent. */
public class DoMailBindRequest extends ProtocolRequest
{
    public DoMailBindRequest(int handle)
    {
        super(handle);
    }
}
