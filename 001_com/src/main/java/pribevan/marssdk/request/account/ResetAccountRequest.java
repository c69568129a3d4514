package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_RESET_ACCOUNT (111), made by MarsNetworkAgent. */
public class ResetAccountRequest extends ProtocolRequest
{
    public ResetAccountRequest(int handle)
    {
        super(handle);
    }
}
