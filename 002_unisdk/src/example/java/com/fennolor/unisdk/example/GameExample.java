package com.fennolor.unisdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.param.OrderParams;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.service.PublisherService;

/**
 * The game's part, run on Robolectric against the publisher's service stand-in on the port that
 * Pribevan_sdkServiceUrl names: the game's activity hands itself to the host, which creates the
 * channel plug-in; the game then inits, logs in as a guest, asks for prices, pays and logs out,
 * printing every callback it receives. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    private final Map<String, HashMap<String, String>> last = new HashMap<>();

    private void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean())
            System.out.println("[game] no " + what + " in time");
    }

    /** Does the step, then waits for the callback it ends in. */
    private void step(String callback, Runnable step) throws InterruptedException {
        last.remove(callback);
        step.run();
        await(callback, () -> last.containsKey(callback));
    }

    @Test
    public void play() throws Exception {
        PublisherService service = new PublisherService(18080);
        System.out.println("[game] publisher service stand-in at " + service.Url());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SDKBase sdk = SDKBase.load(activity, "com.fennolor.unisdk.PribeVanSDK");
            sdk.setListener((action, info) -> {
                System.out.println("[game] callback " + action + " " + info);
                last.put(action, info);
            });
            System.out.println("[game] channel " + sdk.getChannelName() + ", app id " + sdk.getAppid());

            step("onInit", sdk::init);

            sdk.login();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog panel = ShadowDialog.getLatestDialog();
            int guest = activity.getResources().getIdentifier("mars_login_guest", "id", activity.getPackageName());
            step("onLogin", () -> panel.findViewById(guest).performClick());

            HashMap<String, String> role = new HashMap<>();
            role.put("serverId", "1");
            role.put("roleId", "r-1");
            role.put("roleName", "Hero");
            step("onInitGooglePay", () -> sdk.customAction("initGooglePay", role, null));
            HashMap<String, String> product = new HashMap<>();
            product.put("productId", "htk_gem_60");
            System.out.println("[game] price of htk_gem_60: " + sdk.customAction("getProductFormatPrice", product, null));

            step("onPay", () -> sdk.pay(new OrderParams("{\"designId\":\"1001\"}")));
            step("onLogout", sdk::logout);
        } finally {
            service.Stop();
        }
    }
}
