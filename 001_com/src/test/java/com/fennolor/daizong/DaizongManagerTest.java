/*
 * Drives DaizongManager with a real Robolectric activity and checks what it hands to the native
 * library by counting log lines under the "daizong" tag, each starting with the native call and
 * its first argument. setUp drops the static singleton and clears the log, so every test begins
 * with a fresh manager and an empty record. Within a test, state the manager keeps outside the
 * singleton survives a second init, which is what the install test relies on.
 */
package com.fennolor.daizong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fennolor.sdk.core.open.SDKBase;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DaizongManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(DaizongManager.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.clear();
    }

    private static long nativeCalls(String call) {
        return ShadowLog.getLogsForTag("daizong").stream().filter(l -> l.msg.startsWith(call)).count();
    }

    @Test
    public void initReportsTheInstallOncePerInstall() {
        SDKBase.setActivity(activity);
        DaizongManager.getInstance().init(activity);
        // idleFor runs main-looper tasks posted up to six seconds ahead, so reports the manager
        // schedules with a delay are counted too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, nativeCalls("dzLogDeviceActive(\"1000\""));
        assertEquals(1, nativeCalls("dzLogDeviceActive(\"1003\""));

        // Only the singleton is dropped; the log is not cleared, so the counts below are totals
        // over both inits.
        ReflectionHelpers.setStaticField(DaizongManager.class, "instance", null);
        DaizongManager.getInstance().init(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Still 1 after the second init, so this report is not sent again for the same install.
        assertEquals(1, nativeCalls("dzLogDeviceActive(\"1000\""));
        // The prefix includes the closing quote, so it matches only the code "1" and not "1000" or
        // "1003"; each init sent it once, giving 2.
        assertEquals(2, nativeCalls("dzLogDeviceActive(\"1\""));
    }

    @Test
    public void payEventPassesItsFieldsToTheNativeLibrary() {
        DaizongManager.getInstance().init(activity);
        HashMap<String, String> data = new HashMap<>();
        data.put("eventName", "pay");
        data.put("transactionId", "T-1");
        data.put("currencyType", "USD");
        data.put("currencyAmount", "4.99");
        // A handled action returns an empty string; the eventName entry becomes the event's name
        // and is left out of its parameters, as the check below shows.
        assertEquals("", DaizongManager.getInstance().action("zlBiEventUpload", data, null));
        assertEquals(1, nativeCalls("dzSetTransactionId(\"T-1\")"));
        assertEquals(1, nativeCalls("dzSetCurrencyType(\"USD\")"));
        assertEquals(1, nativeCalls("dzSetCurrencyAmount(\"4.99\")"));
        assertTrue(ShadowLog.getLogsForTag("daizong").stream().anyMatch(l -> l.msg.startsWith("dzLogEvent(\"pay\"")
                && l.msg.contains("T-1") && !l.msg.contains("eventName")));

        HashMap<String, String> other = new HashMap<>();
        other.put("eventName", "login");
        DaizongManager.getInstance().action("zlBiEventUpload", other, null);
        // An event without transactionId sets it to the empty string, so T-1 from the pay event is
        // replaced.
        assertEquals(1, nativeCalls("dzSetTransactionId(\"\")"));
        // An unrecognised action name returns COMMON_SDK_NO_ACTION.
        assertEquals("COMMON_SDK_NO_ACTION", DaizongManager.getInstance().action("other", other, null));
    }
}
