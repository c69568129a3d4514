/*
 * Robolectric tests of Google Play billing through GooglePlatform: init and inventory, setup
 * retries, purchases in their different states, order failures and re-verification on resume. Each
 * test starts a local PublisherService, builds the plug-in and registers session-1 for PLAYER on
 * both the service and LoginMgr, so order and verify requests carry a session the service accepts.
 * A proxy set as GooglePlatform.Callback turns each event into a short string in events and keeps
 * the last product array in inventory. BillingTestHooks set what the billing client does next
 * (failed setups, the state of the next purchase) and expose owned purchases. Most tests call Init
 * first and then count events from zero.
 */
package com.pribevan.mars.platform;

import static com.pribevan.mars.core.CoreTest.WaitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingTestHooks;
import com.android.billingclient.api.Purchase;
import com.pribevan.mars.AndroidJava.AndroidPlugin;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.googlebilling.data.UJBillingProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pribevan.marssdk.billing.SdkBilling;
import stub.service.PublisherService;

@RunWith(RobolectricTestRunner.class)
public class GooglePlatformTest
{
    private static final String PLAYER = "player-1";
    private PublisherService service;
    private Application app;
    private AndroidPlugin plugin;
    private final List<String> events = new ArrayList<>();
    /**
     * The last product array passed to a callback, set by the proxy.
     */
    private UJBillingProduct[] inventory;

    @Before
    public void setUp() throws Exception
    {
        service = new PublisherService(0);
        app = RuntimeEnvironment.getApplication();
        plugin = new AndroidPlugin(Robolectric.buildActivity(Activity.class).setup().get(), service.Url());
        // The service accepts session-1 as PLAYER and LoginMgr stores the same pair, so billing
        // requests are made as a logged-in player without any login flow.
        service.sessions.put("session-1", PLAYER);
        LoginMgr.Instance().SaveLoginInfo(PLAYER, "session-1");
        // Records each event as its name without "doEvent" and its params.
        GooglePlatform.Callback = (GooglePlatform.MessageProcess) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GooglePlatform.MessageProcess.class}, (proxy, method, args) -> {
                    // Any callback whose last argument is a product array stores args[1] as the
                    // inventory, e.g. the QueryInventory call that also carries 0.
                    if (args[args.length - 1] instanceof UJBillingProduct[])
                        inventory = (UJBillingProduct[]) args[1];
                    // substring(7) drops the doEvent prefix. A one-argument call is shown as its
                    // String[] in brackets, e.g. "InitFailed[3]"; any other is shown as a space
                    // and its first argument, e.g. "QueryInventory 0".
                    events.add(method.getName().substring(7) + (args.length == 1 ? Arrays.toString((String[]) args[0]) : " " + args[0]));
                    // Returning null fits callbacks that return nothing.
                    return null;
                });
    }

    @After
    public void tearDown()
    {
        service.Stop();
    }

    /** Waits for the last event to start with the text, and returns it. */
    private String Await(String start) throws InterruptedException
    {
        // Only the newest event is checked, so an earlier event with the same start does not end
        // the wait.
        WaitFor(() -> !events.isEmpty() && events.get(events.size() - 1).startsWith(start));
        return events.get(events.size() - 1);
    }

    private void Init() throws InterruptedException
    {
        // Init counts as done once the inventory is queried with 0. events is then cleared, so
        // tests count only their own events.
        GooglePlatform.Instance().InitGoogleIAB(BillingTestHooks.publicKey(), "s1", "r1", "Role", 0);
        Await("QueryInventory 0");
        events.clear();
    }

    private PublisherService.Order OnlyOrder()
    {
        // Exactly one order must exist for PLAYER. Each test starts a new service, so the orders
        // are only those this test made.
        assertEquals(1, service.orders.get(PLAYER).size());
        return service.orders.get(PLAYER).values().iterator().next();
    }

    @Test
    public void initListsTheGoodsWithTheirStorePrices() throws Exception
    {
        GooglePlatform.Instance().InitGoogleIAB(BillingTestHooks.publicKey(), "s1", "r1", "Role", 0);
        Await("QueryInventory 0");

        // Init emits exactly two events: InitSucceeded with no params, then QueryInventory.
        assertEquals(List.of("InitSucceeded[]", "QueryInventory 0"), events);
        assertEquals(6, inventory.length);
        assertEquals("1001", inventory[0].GetDesignId());
        // Price lookups go by store product ID. Plain price, formatted price and currency each
        // come from the queried products, and an unknown ID returns "" rather than null.
        assertEquals("0.99", GooglePlatform.GetSkuPrice("htk_gem_60"));
        assertEquals("$99.99", GooglePlatform.GetSkuFormatPrice("htk_gem_6480"));
        assertEquals("USD", GooglePlatform.GetSkuCurrency("htk_month_card"));
        assertEquals("", GooglePlatform.GetSkuPrice("htk_gem_unknown"));
    }

    @Test
    public void setupSucceedsOnTheThirdRetry() throws Exception
    {
        // The first setup and two retries fail; the third retry connects and init goes on.
        BillingTestHooks.failNextSetups(app, 3);
        // Init waits for the inventory query, so reaching it shows that init went on after the
        // retry that connected.
        Init();
    }

    @Test
    public void setupFailingThroughThreeRetriesEndsInitFailed() throws Exception
    {
        BillingTestHooks.failNextSetups(app, 4);
        GooglePlatform.Instance().InitGoogleIAB(BillingTestHooks.publicKey(), "s1", "r1", "Role", 0);
        // Four failures use up the first setup and all three retries. Init reports InitFailed with
        // param 3 and emits nothing else.
        assertEquals("InitFailed[3]", Await("InitFailed"));
        assertEquals(1, events.size());
    }

    @Test
    public void unpaidPurchaseIsCanceled() throws Exception
    {
        Init();
        // With no payNextPurchase set, the purchase flow ends as a user cancel. The order is still
        // created on the service, for htk_gem_60, the product behind design 1001, and is never
        // verified.
        GooglePlatform.Instance().DoPurchase("1001", "{\"designId\":\"1001\"}");
        Await("UserCanceled[]");
        assertEquals(1, events.size());

        assertEquals("htk_gem_60", OnlyOrder().productId);
        assertFalse(OnlyOrder().Verified());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndCounted() throws Exception
    {
        Init();
        // The next purchase comes back PURCHASED, so it is verified by the service, consumed and
        // reported.
        BillingTestHooks.payNextPurchase(app, Purchase.PurchaseState.PURCHASED);
        GooglePlatform.Instance().DoPurchase("1002", "{\"designId\":\"1002\"}");
        String succeeded = Await("PurchaseSucceeded");
        assertEquals("PurchaseSucceeded[" + OnlyOrder().id + ", htk_gem_300]", succeeded);

        // The order list count is reported before the success event, which Await left as the last
        // one.
        assertEquals("UJOrderListCount[1]", events.get(0));
        assertTrue(OnlyOrder().Verified());
        // No owned purchase remaining means it was consumed, and SdkBilling keeps no pending
        // purchase.
        assertTrue(BillingTestHooks.ownedPurchases(app).isEmpty());
        assertFalse(SdkBilling.Instance().HasPendingPurchase());
        events.clear();
        GooglePlatform.Instance().RequestUJOrderList();
        assertEquals("UJOrderListCount[1]", Await("UJOrderListCount"));
    }

    @Test
    public void pendingPurchaseReportsItsDesign() throws Exception
    {
        Init();
        BillingTestHooks.payNextPurchase(app, Purchase.PurchaseState.PENDING);
        GooglePlatform.Instance().DoPurchase("1003", "{}");
        // A PENDING purchase reports its design ID, stays owned in the billing client and is not
        // verified.
        assertEquals("PurchasePending[1003]", Await("PurchasePending"));

        assertEquals(1, BillingTestHooks.ownedPurchases(app).size());
        assertFalse(OnlyOrder().Verified());
    }

    @Test
    public void orderFailuresReportTheirCode() throws Exception
    {
        Init();
        // Three failures in turn: an unknown design ID, then a cleared session map, then a removed
        // order-create handler. Each reports one PurchaseFailed, and the list keeps them in that
        // order.
        GooglePlatform.Instance().DoPurchase("9999", "{}");
        service.sessions.clear();
        GooglePlatform.Instance().DoPurchase("1001", "{}");
        // The session is put back only after both failures are in, so the second request still
        // meets the cleared map.
        WaitFor(() -> events.size() == 2);
        service.sessions.put("session-1", PLAYER);
        service.restCmds.remove(PublisherService.CMD_ORDER_CREATE);
        GooglePlatform.Instance().DoPurchase("1001", "{}");
        WaitFor(() -> events.size() == 3);

        assertEquals(List.of("PurchaseFailed[67035]", "PurchaseFailed[5]", "PurchaseFailed[41007]"), events);
    }

    @Test
    public void unverifiedPurchaseIsVerifiedBackInTheForeground() throws Exception
    {
        Init();
        // The verify handler is removed so verification fails after payment and the purchase stays
        // pending in SdkBilling. It is held here so it can be put back later.
        PublisherService.Handler verify = service.restCmds.remove(PublisherService.CMD_PURCHASE_VERIFY);
        BillingTestHooks.payNextPurchase(app, Purchase.PurchaseState.PURCHASED);
        GooglePlatform.Instance().DoPurchase("1001", "{}");
        assertEquals("PurchaseFailed[41007]", Await("PurchaseFailed"));
        assertTrue(SdkBilling.Instance().HasPendingPurchase());

        service.restCmds.put(PublisherService.CMD_PURCHASE_VERIFY, verify);
        // Pausing and then resuming the plug-in's lifecycle observer retries the pending
        // verification, which now succeeds and consumes the purchase.
        plugin.onPause(ProcessLifecycleOwner.get());
        plugin.onResume(ProcessLifecycleOwner.get());
        assertEquals("PurchaseSucceeded[" + OnlyOrder().id + ", htk_gem_60]", Await("PurchaseSucceeded"));

        assertTrue(BillingTestHooks.ownedPurchases(app).isEmpty());
        assertFalse(SdkBilling.Instance().HasPendingPurchase());
    }
}
