// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing). There is no
// Play Store here: it connects, answers product queries from catalogue.properties and answers every
// purchase flow unpaid (USER_CANCELED) unless test code queued a purchase through BillingTestHooks.
// Every answer reaches its listener on the main looper, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class BillingClient {
    private static final String TAG = "BillingStandIn";

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected.");
    }

    public synchronized boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public synchronized int getConnectionState() {
        return connectionState;
    }

    public void startConnection(final BillingClientStateListener listener) {
        final BillingResult refused;
        synchronized (this) {
            switch (connectionState) {
                case ConnectionState.CONNECTED:
                    refused = result(BillingResponseCode.OK, "");
                    break;
                case ConnectionState.CONNECTING:
                    refused = result(BillingResponseCode.DEVELOPER_ERROR, "Client is already in the process of connecting.");
                    break;
                case ConnectionState.CLOSED:
                    refused = result(BillingResponseCode.DEVELOPER_ERROR, "Client was already closed and can't be reused.");
                    break;
                default:
                    refused = null;
                    connectionState = ConnectionState.CONNECTING;
                    break;
            }
        }
        if (refused != null) {
            mainHandler.post(() -> listener.onBillingSetupFinished(refused));
            return;
        }
        Log.d(TAG, "startConnection");
        mainHandler.post(() -> {
            BillingResult setup;
            synchronized (BillingClient.this) {
                if (connectionState != ConnectionState.CONNECTING) {
                    // endConnection came first: the attempt ends without a connection.
                    setup = result(BillingResponseCode.SERVICE_DISCONNECTED, "Connection ended before setup finished.");
                } else if (StandInStore.takeSetupFailure(context)) {
                    connectionState = ConnectionState.DISCONNECTED;
                    setup = result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                } else {
                    connectionState = ConnectionState.CONNECTED;
                    setup = result(BillingResponseCode.OK, "");
                }
            }
            Log.d(TAG, "setup finished: " + setup);
            listener.onBillingSetupFinished(setup);
        });
    }

    public synchronized void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    /**
     * Returns OK once the flow starts; its outcome goes to the PurchasesUpdatedListener: an owned,
     * unconsumed purchase of the product gives ITEM_ALREADY_OWNED, a purchase queued by test code
     * gives OK with that purchase, anything else USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        final ProductDetails product = params.getProductDetailsParamsList().get(0).getProductDetails();
        final String accountId = params.getObfuscatedAccountId();
        final String profileId = params.getObfuscatedProfileId();
        Log.d(TAG, "launchBillingFlow: " + product.getProductId());
        // The activity argument is never used and no purchase screen opens, unlike the real
        // client, which shows Google Play's purchase UI on that activity; the outcome is chosen on
        // the next main-looper turn.
        mainHandler.post(() -> {
            for (Purchase owned : StandInStore.owned(context, product.getProductType())) {
                if (owned.getProducts().contains(product.getProductId())) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
                    return;
                }
            }
            int state = StandInStore.takeNextPurchaseState(context);
            if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Log.d(TAG, "purchase flow closed unpaid");
                purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED, "User canceled the purchase flow."), null);
                return;
            }
            Purchase purchase = StandInStore.addPurchase(context, product.getProductId(), accountId, profileId, state);
            Log.d(TAG, "purchase flow ended with " + purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
        });
        return result(BillingResponseCode.OK, "");
    }

    /** Details of the asked products that the catalogue has with the asked type. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onProductDetailsResponse(disconnected(), Collections.emptyList()));
            return;
        }
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            ProductDetails details = StandInStore.details(product.getProductId(), product.getProductType());
            if (details != null) {
                found.add(details);
            }
        }
        Log.d(TAG, "queryProductDetailsAsync: " + found.size() + " of " + params.getProductList().size() + " found");
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /** The owned, unconsumed purchases of the asked type, pending ones included. */
    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onQueryPurchasesResponse(disconnected(), Collections.emptyList()));
            return;
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""),
                StandInStore.owned(context, params.getProductType())));
    }

    /** Consumes a purchased item: OK, ITEM_NOT_OWNED for an unknown token, DEVELOPER_ERROR while pending. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        if (!isReady()) {
            mainHandler.post(() -> listener.onConsumeResponse(disconnected(), token));
            return;
        }
        mainHandler.post(() -> {
            int code = StandInStore.consume(context, token);
            Log.d(TAG, "consumeAsync: " + code);
            listener.onConsumeResponse(result(code, code == BillingResponseCode.OK ? "" : "Purchase cannot be consumed."), token);
        });
    }

    /** The store country, taken from the device's locale. */
    public void getBillingConfigAsync(GetBillingConfigParams params, final BillingConfigResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onBillingConfigResponse(disconnected(), null));
            return;
        }
        // The real client reports the country of the user's Play billing account; this one uses
        // the first locale of the device configuration, so a locale without a country gives an
        // empty code.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        final BillingConfig config = new BillingConfig(locale.getCountry());
        mainHandler.post(() -> listener.onBillingConfigResponse(result(BillingResponseCode.OK, ""), config));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(context, listener);
        }
    }

    /**
     * Only a subset of the real response codes is defined, with the same values; codes such as
     * ERROR or ITEM_UNAVAILABLE are missing, so code that names them does not compile against this
     * class.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /**
     * Only INAPP is defined; the real class also has SUBS, so subscription code cannot compile
     * against this one.
     */
    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;

        private ConnectionState() {
        }
    }
}
