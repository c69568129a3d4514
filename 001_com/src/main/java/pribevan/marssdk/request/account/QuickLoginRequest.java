package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_LOGIN_QUICKLOGIN (1), made by MarsNetworkAgent. */
public class QuickLoginRequest extends ProtocolRequest
{
    public QuickLoginRequest(int handle)
    {
        super(handle);
    }
}
