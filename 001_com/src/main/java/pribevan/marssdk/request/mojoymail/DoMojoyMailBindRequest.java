package pribevan.marssdk.request.mojoymail;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_DO_MOJOY_MAIL_BIND (114), made by MarsNetworkAgent. */
public class DoMojoyMailBindRequest extends ProtocolRequest
{
    public DoMojoyMailBindRequest(int handle)
    {
        super(handle);
    }
}
