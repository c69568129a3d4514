package pribevan.marssdk.request.common;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_ASK_USER_RULE_OUTER (39), made by MarsNetworkAgent. */
public class AskUserRuleOuterRequest extends ProtocolRequest
{
    public AskUserRuleOuterRequest(int handle)
    {
        super(handle);
    }
}
