package pribevan.marssdk.billing;

import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Receives every outcome that BillingManager reports.
 */
public interface BillingListener {
    /** A finished setup: OK, or the last failure once the retries are used up. */
    void onSetupResult(BillingResult result);

    /** The service stayed disconnected through the retries. */
    void onBillingServiceDisconnected();

    /** productDetailsList is null when the client could not connect. */
    void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList);

    void onLaunchResult(BillingResult result, ProductDetails productDetails, String ujOrderId, String designId);

    /** purchases is empty unless the result is OK; the flow's own purchase carries its ids. */
    void onPurchasesUpdated(BillingResult result, List<PurchaseRecord> purchases);

    void onQueryPurchases(BillingResult result, String productType, List<PurchaseRecord> purchases);

    void onConsumeResult(BillingResult result, String purchaseToken);

    void onBillingConfigResponse(BillingResult result, BillingConfig billingConfig);

    /** A task without an error callback could not run; resultCode is the one it was given. */
    void onResultCode(BillingResult result, int resultCode);
}
