package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_LOGIN_PLAYERID (4), made by MarsNetworkAgent. */
public class PlayerIdLoginRequest extends ProtocolRequest
{
    public PlayerIdLoginRequest(int handle)
    {
        super(handle);
    }
}
