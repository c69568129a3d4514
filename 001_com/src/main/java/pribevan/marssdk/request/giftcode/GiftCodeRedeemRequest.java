package pribevan.marssdk.request.giftcode;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_GIFT_CODE_REDEEM (75), made by MarsNetworkAgent. */
public class GiftCodeRedeemRequest extends ProtocolRequest
{
    public GiftCodeRedeemRequest(int handle)
    {
        super(handle);
    }
}
