/*
 * Passes its handle straight to ProtocolRequest and adds no fields, so it only tags the request
 * type.
 */
package pribevan.marssdk.request.telephone;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_START_TELEPHONE_BIND (26), made by MarsNetworkAgent. */
public class StartTelephoneBindRequest extends ProtocolRequest
{
    public StartTelephoneBindRequest(int handle)
    {
        super(handle);
    }
}
