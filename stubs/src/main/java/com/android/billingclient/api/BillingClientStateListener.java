// Stand-in for Google Play Billing's BillingClientStateListener: told how a connection attempt ended.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
