package pribevan.marssdk.billing;

import com.android.billingclient.api.BillingResult;

/**
 * The error side of a BillingManager task: the result that kept it from running.
 */
public interface ResultCallback {
    void onResult(BillingResult billingResult);
}
