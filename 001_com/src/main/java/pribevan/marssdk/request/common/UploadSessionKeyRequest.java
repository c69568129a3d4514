package pribevan.marssdk.request.common;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_UPLOAD_SESSION_KEY (30), made by MarsNetworkAgent. */
public class UploadSessionKeyRequest extends ProtocolRequest
{
    public UploadSessionKeyRequest(int handle)
    {
        super(handle);
    }
}
