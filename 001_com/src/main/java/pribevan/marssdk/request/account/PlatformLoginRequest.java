package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_LOGIN_PLATFORM (5), made by MarsNetworkAgent. */
public class PlatformLoginRequest extends ProtocolRequest
{
    public PlatformLoginRequest(int handle)
    {
        super(handle);
    }
}
