/*
 * Adds nothing to ProtocolRequest; its body, handle and wait text all come from the base class.
 */
package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_TL_VERIFY_AND_SEND_MESSAGE (35), made by MarsNetworkAgent. */
public class TlVerifyAndSendMessageRequest extends ProtocolRequest
{
    public TlVerifyAndSendMessageRequest(int handle)
    {
        super(handle);
    }
}
