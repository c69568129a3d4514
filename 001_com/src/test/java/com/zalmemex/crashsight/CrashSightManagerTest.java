/*
 * Robolectric test of CrashSightManager.action, which takes an action name and a string map. A
 * handled name returns "", and an unknown one returns "COMMON_SDK_NO_ACTION". The effects are read
 * back from logcat through ShadowLog: a log entry lands under its own tag at the level given, and
 * an exception report under the CrashSight tag includes the user id, the app version and the extra
 * keys.
 */
package com.zalmemex.crashsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashSightManagerTest {

    /**
     * Builds a map from alternating keys and values; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void actionRoutesKnownNamesAndPostsTheRestAsExtraData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CrashSightManager manager = CrashSightManager.getInstance(activity, true);
        // Runs work that getInstance posted to the main looper before any action is sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", manager.action("setCrashSightUserId", map("userId", "u1"), null));
        assertEquals("", manager.action("crashSightSetAppVersion", map("appVersion", "2.0"), null));
        // Level "2" is logged at WARN, as checked below.
        assertEquals("", manager.action("crashSightLog", map("level", "2", "tag", "T", "message", "warned"), null));
        assertEquals("COMMON_SDK_NO_ACTION", manager.action("crashSightUnknown", map(), null));

        assertTrue(ShadowLog.getLogsForTag("T").stream().anyMatch(l -> l.msg.equals("warned") && l.type == android.util.Log.WARN));
        // Clearing the log means the report search sees only output from the exception.
        ShadowLog.clear();
        // Keys other than category, type, message and stack, here scene, end up in extraData; type
        // shows as name and message as reason.
        assertEquals("", manager.action("crashSightException", map("category", "lua", "type", "E",
                "message", "boom", "stack", "at x", "scene", "battle"), null));
        String report = ShadowLog.getLogsForTag("CrashSight").stream().map(l -> l.msg)
                .filter(m -> m.contains("CUSTOM_EXCEPTION(4)")).findFirst().orElse("");
        assertTrue(report, report.contains("extraData={scene=battle}") && report.contains("userId=u1")
                && report.contains("appVersion=2.0") && report.contains("name=E\nreason=boom"));
        assertEquals("", manager.action("crashSightSetLogPath", map(), null));
    }
}
