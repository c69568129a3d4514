// Stand-in for the Google Play Store side of billing: the product catalogue (catalogue.properties),
// the purchases the user owns on this install, and the switches that only test code sets (BillingTestHooks).
package com.android.billingclient.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class StandInStore {
    private static final String PREFS = "com.android.billingclient.standin";
    private static final String KEY_OWNED = "owned";
    private static final String KEY_NEXT_STATE = "next_purchase_state";
    private static final String KEY_SETUP_FAILURES = "setup_failures";

    private static final SecureRandom random = new SecureRandom();
    private static Map<String, String[]> catalogue;
    private static KeyPair signingKeys;

    private StandInStore() {
    }

    /** Catalogue rows by product id: type, price in micros, currency, title, description. */
    private static synchronized Map<String, String[]> catalogue() {
        if (catalogue == null) {
            Properties props = new Properties();
            try (InputStream in = StandInStore.class.getResourceAsStream("catalogue.properties")) {
                props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("billing stand-in catalogue unreadable", e);
            }
            Map<String, String[]> rows = new LinkedHashMap<>();
            for (String id : props.stringPropertyNames()) {
                rows.put(id, props.getProperty(id).split("\\|", 5));
            }
            catalogue = rows;
        }
        return catalogue;
    }

    static ProductDetails details(String productId, String productType) {
        String[] row = catalogue().get(productId);
        if (row == null || !row[0].equals(productType)) {
            return null;
        }
        return new ProductDetails(productId, row[0], row[3], row[4], Long.parseLong(row[1]), row[2]);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static synchronized KeyPair signingKeys() {
        if (signingKeys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048, random);
                signingKeys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return signingKeys;
    }

    private static String sign(String data) {
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(signingKeys().getPrivate());
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** Makes a purchase of a catalogue product, signs it and keeps it as owned until consumed. */
    static synchronized Purchase addPurchase(Context context, String productId, String accountId,
                                             String profileId, int purchaseState) {
        String[] row = catalogue().get(productId);
        if (row == null) {
            throw new IllegalArgumentException("not in the billing stand-in catalogue: " + productId);
        }
        byte[] tokenBytes = new byte[24];
        random.nextBytes(tokenBytes);
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + digits(4) + "-" + digits(4) + "-" + digits(4) + "-" + digits(5));
            json.put("packageName", context.getPackageName());
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", purchaseState);
            json.put("purchaseToken", Base64.encodeToString(tokenBytes, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING));
            json.put("quantity", 1);
            if (accountId != null) {
                json.put("obfuscatedAccountId", accountId);
            }
            if (profileId != null) {
                json.put("obfuscatedProfileId", profileId);
            }
            String original = json.toString();
            String signature = sign(original);

            JSONArray owned = new JSONArray(prefs(context).getString(KEY_OWNED, "[]"));
            owned.put(new JSONObject().put("type", row[0]).put("json", original).put("signature", signature));
            prefs(context).edit().putString(KEY_OWNED, owned.toString()).commit();
            return new Purchase(original, signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Owned purchases of one product type (or of every type when productType is null). */
    static synchronized List<Purchase> owned(Context context, String productType) {
        List<Purchase> purchases = new ArrayList<>();
        try {
            JSONArray owned = new JSONArray(prefs(context).getString(KEY_OWNED, "[]"));
            for (int i = 0; i < owned.length(); i++) {
                JSONObject entry = owned.getJSONObject(i);
                if (productType == null || productType.equals(entry.getString("type"))) {
                    purchases.add(new Purchase(entry.getString("json"), entry.getString("signature")));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return purchases;
    }

    /** Removes a purchased (not pending) purchase by token; returns the response code. */
    static synchronized int consume(Context context, String purchaseToken) {
        try {
            JSONArray owned = new JSONArray(prefs(context).getString(KEY_OWNED, "[]"));
            for (int i = 0; i < owned.length(); i++) {
                Purchase purchase = new Purchase(owned.getJSONObject(i).getString("json"), "");
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        return BillingClient.BillingResponseCode.DEVELOPER_ERROR;
                    }
                    owned.remove(i);
                    prefs(context).edit().putString(KEY_OWNED, owned.toString()).commit();
                    return BillingClient.BillingResponseCode.OK;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
    }

    static synchronized void setNextPurchaseState(Context context, int purchaseState) {
        prefs(context).edit().putInt(KEY_NEXT_STATE, purchaseState).commit();
    }

    /** The state the next purchase flow ends in, once; UNSPECIFIED_STATE means the user pays nothing. */
    static synchronized int takeNextPurchaseState(Context context) {
        int state = prefs(context).getInt(KEY_NEXT_STATE, Purchase.PurchaseState.UNSPECIFIED_STATE);
        prefs(context).edit().remove(KEY_NEXT_STATE).commit();
        return state;
    }

    static synchronized void setSetupFailures(Context context, int count) {
        prefs(context).edit().putInt(KEY_SETUP_FAILURES, count).commit();
    }

    /** True while setup failures are left, counting one down. */
    static synchronized boolean takeSetupFailure(Context context) {
        int left = prefs(context).getInt(KEY_SETUP_FAILURES, 0);
        if (left <= 0) {
            return false;
        }
        prefs(context).edit().putInt(KEY_SETUP_FAILURES, left - 1).commit();
        return true;
    }
}
