package pribevan.marssdk.request.common;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_ASK_USER_RULE_INNER (40), made by MarsNetworkAgent. */
public class AskUserRuleInnerRequest extends ProtocolRequest
{
    public AskUserRuleInnerRequest(int handle)
    {
        super(handle);
    }
}
