package pribevan.marssdk.request.billing;

import pribevan.marssdk.request.ProtocolRequest;

/** Request of PROTOCOL_GET_GOODS_LIST (70), made by MarsNetworkAgent. */
public class GetGoodsListRequest extends ProtocolRequest
{
    public GetGoodsListRequest(int handle)
    {
        super(handle);
    }
}
