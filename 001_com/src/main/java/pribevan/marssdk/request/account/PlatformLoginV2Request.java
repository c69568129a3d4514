package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_LOGIN_PLATFORMV2 (8), made by MarsNetworkAgent. */
public class PlatformLoginV2Request extends ProtocolRequest
{
    public PlatformLoginV2Request(int handle)
    {
        super(handle);
    }
}
