package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REGRET_RESET_ACCOUNT (119), made by MarsNetworkAgent. */
public class RegretResetAccountRequest extends ProtocolRequest
{
    public RegretResetAccountRequest(int handle)
    {
        super(handle);
    }
}
