package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_UNBINDPLATFORM (18), made by MarsNetworkAgent. */
public class UnbindPlatformRequest extends ProtocolRequest
{
    public UnbindPlatformRequest(int handle)
    {
        super(handle);
    }
}
