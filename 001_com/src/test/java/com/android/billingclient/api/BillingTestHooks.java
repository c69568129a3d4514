// Test-only switches of the Google Play Billing stand-in (stubs/, com.android.billingclient.api): the real
// library has no such class, and it lies among the tests alone; the state lives in the app's
// private preferences, so each Robolectric test starts with none of it.
package com.android.billingclient.api;

import android.content.Context;
import android.util.Base64;

import java.util.List;

public final class BillingTestHooks {
    private BillingTestHooks() {
    }

    /**
     * The next purchase flow ends paid: OK with one purchase of the flow's product in this state
     * (Purchase.PurchaseState.PURCHASED or PENDING), carrying the flow's obfuscated ids; the
     * purchase stays owned until consumed. Applies to one flow only.
     */
    public static void payNextPurchase(Context context, int purchaseState) {
        StandInStore.setNextPurchaseState(context, purchaseState);
    }

    /** Puts an owned, unconsumed purchase of a catalogue product in place, as if bought earlier. */
    public static Purchase addOwnedPurchase(Context context, String productId, String obfuscatedAccountId,
                                            String obfuscatedProfileId, int purchaseState) {
        return StandInStore.addPurchase(context, productId, obfuscatedAccountId, obfuscatedProfileId, purchaseState);
    }

    /** The next count startConnection calls finish with BILLING_UNAVAILABLE. */
    public static void failNextSetups(Context context, int count) {
        StandInStore.setSetupFailures(context, count);
    }

    /** Every owned, unconsumed purchase. */
    public static List<Purchase> ownedPurchases(Context context) {
        return StandInStore.owned(context, null);
    }

    /** Base64 X.509 RSA public key that verifies Purchase.getSignature() over getOriginalJson(). */
    public static String publicKey() {
        return Base64.encodeToString(StandInStore.signingKeys().getPublic().getEncoded(), Base64.NO_WRAP);
    }
}
