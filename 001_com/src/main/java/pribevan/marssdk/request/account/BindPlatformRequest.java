package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_BINDPLATFORM (7), made by MarsNetworkAgent. */
public class BindPlatformRequest extends ProtocolRequest
{
    public BindPlatformRequest(int handle)
    {
        super(handle);
    }
}
