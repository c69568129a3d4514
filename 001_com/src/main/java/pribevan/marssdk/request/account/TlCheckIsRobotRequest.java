package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_TL_CHECK_IS_ROBOT (34), made by MarsNetworkAgent. */
public class TlCheckIsRobotRequest extends ProtocolRequest
{
    public TlCheckIsRobotRequest(int handle)
    {
        super(handle);
    }
}
