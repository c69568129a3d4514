package pribevan.marssdk.purchase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.platform.GooglePlatform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pribevan.marssdk.billing.SdkBilling;

/**
 * Hands on the service's verdict on a purchase (PurchaseVerify): a verified purchase is consumed
 * and then reported as succeeded; a refused one is reported as failed and stays owned, so the next
 * purchase query verifies it again.
 */
public class PurchaseResultHandler
{
    private static final PurchaseResultHandler _instance = new PurchaseResultHandler();
    /** Verified purchases being consumed: token to UJ order id and product id. */
    private final Map<String, String[]> consuming = new ConcurrentHashMap<>();

    public static PurchaseResultHandler getInstance()
    {
        return _instance;
    }

    /**
     * status 0: the service took the purchase for the order, and orderListCount is the role's
     * order count; any other status is the service's refusal or a local failure (41005 to 41008).
     */
    public void onVerifyResult(int status, String ujOrderId, String productId, String purchaseToken, int orderListCount)
    {
        if (status != MarsNetworkAgent.STATUS_SUCCESS) {
            GooglePlatform.PurchaseFailed(status);
            return;
        }
        final String count = String.valueOf(orderListCount);
        GooglePlatform.Event(c -> c.doEventUJOrderListCount(new String[]{count}));
        consuming.put(purchaseToken, new String[]{ujOrderId, productId});
        SdkBilling.Instance().Consume(purchaseToken);
    }

    /**
     * The end of a verified purchase: succeeded with its order id and product id once consumed.
     */
    public void onConsumeResult(BillingResult result, String purchaseToken)
    {
        final String[] order = consuming.remove(purchaseToken);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && order != null)
            GooglePlatform.Event(c -> c.doEventPurchaseSucceeded(order));
        else
            GooglePlatform.PurchaseFailed(MarsNetworkAgent.STATUS_CONSUME_ORDER_FAILED);
    }
}
