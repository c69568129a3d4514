package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_LOGIN_ONECLICK (2), made by MarsNetworkAgent. */
public class OneClickLoginRequest extends ProtocolRequest
{
    public OneClickLoginRequest(int handle)
    {
        super(handle);
    }
}
