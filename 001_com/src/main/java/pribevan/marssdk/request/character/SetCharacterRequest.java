package pribevan.marssdk.request.character;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_SET_CHARACTER (120), made by MarsNetworkAgent. */
public class SetCharacterRequest extends ProtocolRequest
{
    public SetCharacterRequest(int handle)
    {
        super(handle);
    }
}
