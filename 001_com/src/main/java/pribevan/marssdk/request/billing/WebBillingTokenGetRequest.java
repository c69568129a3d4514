package pribevan.marssdk.request.billing;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_WEB_BILLING_TOKEN_GET (15), made by MarsNetworkAgent. */
public class WebBillingTokenGetRequest extends ProtocolRequest
{
    public WebBillingTokenGetRequest(int handle)
    {
        super(handle);
    }
}
