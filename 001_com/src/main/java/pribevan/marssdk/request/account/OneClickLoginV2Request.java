package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_LOGIN_ONECLICK_V2 (3), made by MarsNetworkAgent. */
public class OneClickLoginV2Request extends ProtocolRequest
{
    public OneClickLoginV2Request(int handle)
    {
        super(handle);
    }
}
