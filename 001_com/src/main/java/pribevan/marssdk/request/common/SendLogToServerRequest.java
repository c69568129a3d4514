package pribevan.marssdk.request.common;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_SEND_LOGTOSERVER (6), made by MarsNetworkAgent. */
public class SendLogToServerRequest extends ProtocolRequest
{
    public SendLogToServerRequest(int handle)
    {
        super(handle);
    }
}
