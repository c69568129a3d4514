/*
 * Adds nothing to ProtocolRequest; its body, handle and wait text all come from the base class.
 */
package pribevan.marssdk.request.giftcode;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_GIFT_CODE_CHECK_GIFT_LIST (76), made by MarsNetworkAgent. */
public class GiftCodeCheckGiftListRequest extends ProtocolRequest
{
    public GiftCodeCheckGiftListRequest(int handle)
    {
        super(handle);
    }
}
