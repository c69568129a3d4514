package pribevan.marssdk.request.telephone;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_TELEPHONE_SMS_DATA (84), made by MarsNetworkAgent. */
public class TelephoneSmsDataRequest extends ProtocolRequest
{
    public TelephoneSmsDataRequest(int handle)
    {
        super(handle);
    }
}
