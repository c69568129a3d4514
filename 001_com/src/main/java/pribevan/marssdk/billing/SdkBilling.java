package pribevan.marssdk.billing;

import com.pribevan.mars.core.common.utils.UjLog;

/**
 * The billing state PluginBase checks on returning to the foreground. The billing issue fills it:
 * serviceConnecting while BillingManager connects, pendingPurchase while a purchase is left
 * unverified, and QueryPurchase asks BillingManager for that purchase. Until then both stay false.
 */
public class SdkBilling
{
    private static final SdkBilling _instance = new SdkBilling();
    protected volatile boolean serviceConnecting = false;
    protected volatile boolean pendingPurchase = false;

    public static SdkBilling Instance()
    {
        return _instance;
    }

    public boolean IsServiceConnecting()
    {
        return serviceConnecting;
    }

    public boolean HasPendingPurchase()
    {
        return pendingPurchase;
    }

    public void QueryPurchase()
    {
        UjLog.LogDebug("SdkBilling: query of the pending purchase, none kept");
        pendingPurchase = false;
    }
}
