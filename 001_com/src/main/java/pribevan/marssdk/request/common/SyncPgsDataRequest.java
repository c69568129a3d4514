package pribevan.marssdk.request.common;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_SYNC_PGS_DATA (110), made by MarsNetworkAgent. */
public class SyncPgsDataRequest extends ProtocolRequest
{
    public SyncPgsDataRequest(int handle)
    {
        super(handle);
    }
}
