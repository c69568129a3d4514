/*
 * Unlike its siblings, it takes an int param. The int is boxed to Integer, so Build adds it under
 * "param".
 */
package pribevan.marssdk.request.common;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS (999), made by MarsNetworkAgent. */
public class AdditionalProtocolsRequest extends ProtocolRequest
{
    public AdditionalProtocolsRequest(int handle, int param)
    {
        super(handle, param);
    }
}
