package pribevan.marssdk.request.common;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_SETTINGS (0), made by MarsNetworkAgent. */
public class SettingsRequest extends ProtocolRequest
{
    public SettingsRequest(int handle)
    {
        super(handle);
    }
}
