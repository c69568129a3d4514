package pribevan.marssdk.request.telephone;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_DO_TELEPHONE_BIND (27), made by MarsNetworkAgent. */
public class DoTelephoneBindRequest extends ProtocolRequest
{
    public DoTelephoneBindRequest(int handle)
    {
        super(handle);
    }
}
