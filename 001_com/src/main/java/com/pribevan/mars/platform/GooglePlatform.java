package com.pribevan.mars.platform;

import com.android.billingclient.api.ProductDetails;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.googlebilling.data.UJBillingProduct;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.NetworkManager;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import pribevan.marssdk.billing.BillingManager;
import pribevan.marssdk.billing.PurchaseRecord;
import pribevan.marssdk.billing.SdkBilling;
import pribevan.marssdk.payment.OrderCreate;
import pribevan.marssdk.payment.PurchaseVerify;

/**
 * Google Play billing for the game. InitGoogleIAB connects BillingManager (through SdkBilling),
 * asks the service for the goods list (protocol 70) and the store for their details; DoPurchase
 * creates the order (OrderCreate), which PlatformMgr hands back to OnCreateUjOrder to start the
 * store's purchase flow; a paid purchase is verified (PurchaseVerify) and consumed
 * (PurchaseResultHandler). Every outcome reaches the game through Callback.
 */
public class GooglePlatform
{
    public interface MessageProcess
    {
        void doEventInitSucceeded(String[] params);
        void doEventMissGoogleAccount(String[] params);
        /** params[0]: the failure code. */
        void doEventInitFailed(String[] params);
        /** params: UJ order id, product id. */
        void doEventPurchaseSucceeded(String[] params);
        void doEventVerifyFail(String[] params);
        void doEventPlayStoreNeedUpgrate(String[] params);
        void doEventRSAKeyNotMatch(String[] params);
        void doEventDeviceNotSupportGooglePlayService(String[] params);
        void doEventRequestBillingConfig(String time, String min_versioncode);
        void doEventRequestGold(String[] params);
        void doEventUserCanceled(String[] params);
        /** params[0]: the failure code (the service's status, a local 41xxx or a store response code). */
        void doEventPurchaseFailed(String[] params);
        void doEventGotGPPOrderInfo(String[] params);
        /** params[0]: the role's order count. */
        void doEventUJOrderListCount(String[] params);
        void doEventGooglePlayApiConnected(String[] params);
        void doEventGooglePlayApiConnectionSuspended(String[] params);
        void doEventGooglePlayLoginSuccess(String[] params);
        void doEventGooglePlayLoginFail(String[] params);
        void doEventGooglePlayLoginCancel(String[] params);
        void doEventGooglePlayRevokeAccess(String[] params);
        /** status "0" with the products on sale. */
        void doEventQueryInventory(String status, UJBillingProduct[] ujBillingProducts);
        void doEventHandleLostGold(String[] params);
        void doEventPurchaseUpdated(String[] params);
        /** params[0]: the design id of the purchase awaiting payment. */
        void doEventPurchasePending(String[] params);
    }

    /** The game's receiver of the billing events. */
    public static MessageProcess Callback = null;

    /** paySource of Google Play orders (PurchaseVerify sends pay_source 1 too). */
    public static final String PAY_SOURCE_GOOGLE_PLAY = "1";

    private static final GooglePlatform _instance = new GooglePlatform();

    /** The products on sale by product id, in the goods list's order. */
    private final Map<String, UJBillingProduct> products = Collections.synchronizedMap(new LinkedHashMap<String, UJBillingProduct>());
    private final AtomicInteger handles = new AtomicInteger();
    private String serverId = "";
    private String roleId = "";
    private String roleName = "";
    /** The design id of the purchase whose order is being created. */
    private volatile String purchaseDesignId = "";

    private GooglePlatform()
    {
        NetworkManager.Instance().SetReplyHandler(MarsNetworkAgent.PROTOCOL_GET_GOODS_LIST, this::OnGoodsList);
        NetworkManager.Instance().SetReplyHandler(MarsNetworkAgent.PROTOCOL_REQUEST_UJ_ORDER_LIST, this::OnOrderList);
    }

    public static GooglePlatform Instance()
    {
        return _instance;
    }

    /** Runs the event on Callback, if the game set one. */
    public static void Event(Consumer<MessageProcess> event)
    {
        MessageProcess callback = Callback;
        if (callback == null) {
            UjLog.LogWarn("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback");
            return;
        }
        event.accept(callback);
    }

    public static void InitFailed(int code)
    {
        Event(c -> c.doEventInitFailed(new String[]{String.valueOf(code)}));
    }

    public static void PurchaseFailed(int code)
    {
        Event(c -> c.doEventPurchaseFailed(new String[]{String.valueOf(code)}));
    }

    /**
     * Connects to Google Play billing for the role, then asks for the goods and their details:
     * doEventInitSucceeded and doEventQueryInventory, or doEventInitFailed with the code.
     * debug other than 0 turns on BillingManager's debug log.
     */
    public void InitGoogleIAB(String rsaKey, final String serverId, String roleId, String roleName, int debug)
    {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        products.clear();
        BillingManager.setDebugEnabled(debug != 0);
        SdkBilling.Instance().Connect(rsaKey,
                () -> NetworkManager.Instance().Send(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_GET_GOODS_LIST, new String[]{serverId}),
                result -> InitFailed(result.getResponseCode()));
    }

    /** goods: [{productId, designId}] */
    private void OnGoodsList(NetworkManager.Reply reply)
    {
        JSONArray goods = reply.data.optJSONArray("goods");
        if (!reply.IsSuccess() || goods == null) {
            InitFailed(reply.IsSuccess() ? MarsNetworkAgent.STATUS_GET_ALL_PRODUCT_ID_FAIL : reply.status);
            return;
        }
        final Map<String, String> designs = new LinkedHashMap<>();
        for (int i = 0; i < goods.length(); i++) {
            JSONObject item = goods.optJSONObject(i);
            designs.put(item.optString("productId"), item.optString("designId"));
        }
        SdkBilling.Instance().QueryProducts(new ArrayList<>(designs.keySet()), () -> {
            for (Map.Entry<String, String> design : designs.entrySet()) {
                ProductDetails details = SdkBilling.Instance().GetProductDetails(design.getKey());
                if (details != null)
                    products.put(design.getKey(), new UJBillingProduct(design.getValue(), details));
            }
            final UJBillingProduct[] onSale = products.values().toArray(new UJBillingProduct[0]);
            Event(c -> c.doEventInitSucceeded(new String[0]));
            Event(c -> c.doEventQueryInventory("0", onSale));
        });
    }

    /** Asks the service for the role's order count: doEventUJOrderListCount. */
    public void RequestUJOrderList()
    {
        NetworkManager.Instance().Send(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_REQUEST_UJ_ORDER_LIST, new String[]{serverId, roleId});
    }

    private void OnOrderList(NetworkManager.Reply reply)
    {
        if (!reply.IsSuccess()) {
            UjLog.LogWarn("UJ order list failed: " + reply.status + " " + reply.error);
            return;
        }
        final String count = reply.data.optString("orderListCount", "0");
        Event(c -> c.doEventUJOrderListCount(new String[]{count}));
    }

    private static UJBillingProduct Product(String productId)
    {
        return productId == null ? null : _instance.products.get(productId);
    }

    /** The price of a product on sale, e.g. "0.99"; "" for any other id. */
    public static String GetSkuPrice(String productId)
    {
        UJBillingProduct product = Product(productId);
        return product == null ? "" : product.GetPrice();
    }

    public static String GetSkuFormatPrice(String productId)
    {
        UJBillingProduct product = Product(productId);
        return product == null ? "" : product.GetFormattedPrice();
    }

    public static String GetSkuCurrency(String productId)
    {
        UJBillingProduct product = Product(productId);
        return product == null ? "" : product.GetCurrency();
    }

    /**
     * Buys the product on sale with the design id: the order is created with ext, then the store's
     * flow runs. Before init or for a design not on sale, doEventPurchaseFailed at once.
     */
    public void DoPurchase(String designId, String ext)
    {
        boolean onSale = false;
        synchronized (products) {
            for (UJBillingProduct product : products.values())
                onSale |= product.GetDesignId().equals(designId);
        }
        if (!onSale) {
            UjLog.LogWarn("DoPurchase: design " + designId + " is not on sale");
            PurchaseFailed(products.isEmpty() ? MarsNetworkAgent.STATUS_BILLING_NOT_READY : MarsNetworkAgent.STATUS_INVALID_ITEM);
            return;
        }
        purchaseDesignId = designId;
        new OrderCreate(handles.incrementAndGet()).Send(designId, serverId, roleId, roleName, ext,
                PAY_SOURCE_GOOGLE_PLAY, String.valueOf(PlatformMgr.PLATFORM_GOOGLE_PLAY), "");
    }

    /** OrderCreate's result, through PlatformMgr: ids = {productId, profileId, accountId}. */
    public void OnCreateUjOrder(int status, String ujOrderId, String[] ids)
    {
        if (status != MarsNetworkAgent.STATUS_SUCCESS)
            PurchaseFailed(status);
        else if (!SdkBilling.Instance().Launch(ids[0], ujOrderId, ids[1], ids[2], purchaseDesignId))
            PurchaseFailed(MarsNetworkAgent.STATUS_GET_ITEM_INFO_FAIL);
    }

    /** Sends a paid purchase to the service; the verdict goes to PurchaseResultHandler. */
    public void Verify(PurchaseRecord record)
    {
        new PurchaseVerify(handles.incrementAndGet()).Send(record.getSignature(), record.getOriginalJson(),
                record.getOrderId(), serverId, roleId);
    }
}
