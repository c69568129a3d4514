package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_LOGIN_EXIST_PLATFORM (19), made by MarsNetworkAgent. */
public class ExistPlatformLoginRequest extends ProtocolRequest
{
    public ExistPlatformLoginRequest(int handle)
    {
        super(handle);
    }
}
