package pribevan.marssdk.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.platform.GooglePlatform;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import pribevan.marssdk.purchase.PurchaseResultHandler;

/**
 * The billing state PluginBase checks on returning to the foreground, and BillingManager's
 * listener: it keeps the queried product details and the paid purchases not consumed yet, and
 * hands each outcome on to GooglePlatform (the game's events) and PurchaseResultHandler.
 */
public class SdkBilling implements BillingListener
{
    private static final SdkBilling _instance = new SdkBilling();
    private volatile BillingManager manager = null;
    private final Map<String, ProductDetails> details = new ConcurrentHashMap<>();
    /** Tokens of paid purchases that are not consumed yet. */
    private final Set<String> unconsumed = ConcurrentHashMap.newKeySet();

    public static SdkBilling Instance()
    {
        return _instance;
    }

    /**
     * Starts over with a new BillingManager for the key: ready runs once it is connected, failed
     * when the connection failed after its retries.
     */
    public void Connect(String publicKey, Runnable ready, ResultCallback failed)
    {
        details.clear();
        unconsumed.clear();
        manager = new BillingManager(publicKey, this);
        manager.connectAndRun(ready, failed);
    }

    public boolean IsServiceConnecting()
    {
        return manager != null && manager.isConnecting();
    }

    public boolean HasPendingPurchase()
    {
        return !unconsumed.isEmpty();
    }

    /**
     * Asks the store for the owned purchases; each paid one goes to verification.
     */
    public void QueryPurchase()
    {
        if (manager == null) {
            UjLog.LogWarn("SdkBilling: no billing before InitGoogleIAB");
            return;
        }
        manager.queryInAppPurchases();
    }

    /**
     * done runs once the details arrived; a failure goes to GooglePlatform's init events.
     */
    public void QueryProducts(List<String> productIds, Runnable done)
    {
        manager.queryProductDetails(BillingClient.ProductType.INAPP, productIds, new BillingManager.BillingTask(done, null));
    }

    /** null for a product that was not queried. */
    public ProductDetails GetProductDetails(String productId)
    {
        return details.get(productId);
    }

    /**
     * Starts the store's purchase flow for a queried product; false when it was not queried.
     */
    public boolean Launch(String productId, String ujOrderId, String profileId, String accountId, String designId)
    {
        ProductDetails productDetails = details.get(productId);
        if (productDetails == null)
            return false;
        manager.launchPurchaseFlow(productDetails, ujOrderId, profileId, accountId, designId);
        return true;
    }

    public void Consume(String purchaseToken)
    {
        manager.consumePurchase(purchaseToken);
    }

    /** A pending purchase is reported for the launched flow only; a paid one is verified. */
    private void Take(PurchaseRecord record)
    {
        UjLog.LogDebug("SdkBilling: " + record);
        if (record.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            unconsumed.add(record.getPurchaseToken());
            GooglePlatform.Instance().Verify(record);
        } else if (record.getPurchaseState() == Purchase.PurchaseState.PENDING && record.isUpdated()) {
            final String designId = record.getDesignId();
            GooglePlatform.Event(c -> c.doEventPurchasePending(new String[]{designId}));
        }
    }

    @Override
    public void onSetupResult(BillingResult result)
    {
        UjLog.LogDebug("SdkBilling: setup finished, " + result.getResponseCode());
    }

    @Override
    public void onBillingServiceDisconnected()
    {
        GooglePlatform.InitFailed(MarsNetworkAgent.STATUS_LOST_BILLING_SERVICE_CONNECTION);
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList)
    {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList == null) {
            GooglePlatform.InitFailed(result.getResponseCode());
            return;
        }
        for (ProductDetails productDetails : productDetailsList)
            details.put(productDetails.getProductId(), productDetails);
    }

    @Override
    public void onLaunchResult(BillingResult result, ProductDetails productDetails, String ujOrderId, String designId)
    {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
            GooglePlatform.PurchaseFailed(result.getResponseCode());
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<PurchaseRecord> purchases)
    {
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            GooglePlatform.Event(c -> c.doEventUserCanceled(new String[0]));
        } else if (code != BillingClient.BillingResponseCode.OK) {
            GooglePlatform.PurchaseFailed(code);
            // An owned purchase blocks buying the product again: verify and consume it.
            if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                QueryPurchase();
        } else {
            for (PurchaseRecord record : purchases)
                Take(record);
        }
    }

    @Override
    public void onQueryPurchases(BillingResult result, String productType, List<PurchaseRecord> purchases)
    {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            UjLog.LogWarn("SdkBilling: purchase query failed, " + result.getResponseCode());
            return;
        }
        unconsumed.clear();
        for (PurchaseRecord record : purchases)
            Take(record);
    }

    @Override
    public void onConsumeResult(BillingResult result, String purchaseToken)
    {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
            unconsumed.remove(purchaseToken);
        PurchaseResultHandler.getInstance().onConsumeResult(result, purchaseToken);
    }

    @Override
    public void onBillingConfigResponse(BillingResult result, BillingConfig billingConfig)
    {
        UjLog.LogDebug("SdkBilling: billing config " + result.getResponseCode() + (billingConfig == null ? "" : ", country " + billingConfig.getCountryCode()));
    }

    @Override
    public void onResultCode(BillingResult result, int resultCode)
    {
        UjLog.LogWarn("SdkBilling: billing task not run, " + result.getResponseCode() + " (" + resultCode + ")");
    }
}
