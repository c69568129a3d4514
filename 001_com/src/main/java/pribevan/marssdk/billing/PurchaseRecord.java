package pribevan.marssdk.billing;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store purchase as the SDK keeps it: what verification needs (original JSON and signature),
 * and, for the purchase of the flow BillingManager launched, its UJ order id and design id.
 */
public class PurchaseRecord {
    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    private final String originalJson;
    private final String signature;
    private String orderId = "";
    private String designId = "";
    private boolean updated = false;

    private PurchaseRecord(String productId, String purchaseToken, int purchaseState, String originalJson, String signature) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    /**
     * Throws when the purchase's JSON is unreadable or lacks its product or token.
     */
    public static PurchaseRecord from(Purchase purchase) throws JSONException {
        JSONObject json = new JSONObject(purchase.getOriginalJson());
        return new PurchaseRecord(json.getString("productId"), json.getString("purchaseToken"),
                purchase.getPurchaseState(), purchase.getOriginalJson(), purchase.getSignature());
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** A Purchase.PurchaseState value. */
    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /** "" unless this is the purchase of the flow that was launched. */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDesignId() {
        return designId;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    /** true for the purchase of the flow that was launched. */
    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    @Override
    public String toString() {
        return "PurchaseRecord{productId=" + productId + ", state=" + purchaseState + ", orderId=" + orderId
                + ", designId=" + designId + ", updated=" + updated + "}";
    }
}
