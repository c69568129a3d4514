/*
 * Holds no state of its own; the base class builds the body and keeps the wait text.
 */
package pribevan.marssdk.request.account;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_MODIFY_PLAYERID_PASSWORD (14), made by MarsNetworkAgent. */
public class ModifyPlayerIdPasswordRequest extends ProtocolRequest
{
    public ModifyPlayerIdPasswordRequest(int handle)
    {
        super(handle);
    }
}
