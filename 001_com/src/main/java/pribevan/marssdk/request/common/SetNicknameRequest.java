package pribevan.marssdk.request.common;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_NICKNAME_SET (16), made by MarsNetworkAgent. */
public class SetNicknameRequest extends ProtocolRequest
{
    public SetNicknameRequest(int handle)
    {
        super(handle);
    }
}
