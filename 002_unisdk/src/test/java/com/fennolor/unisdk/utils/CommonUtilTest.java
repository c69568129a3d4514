/*
 * Checks that CommonUtil's resource lookups and number parsers return the given default on each
 * failure: a missing resource, a null context, a string resource read as a boolean, overflow,
 * null, a leading space and non-numeric text.
 */
package com.fennolor.unisdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void resourceLookupsFallBackToTheDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("crashsight-app-id", CommonUtil.getResStringByName(activity, "CrashSight_appId", "d"));
        assertEquals("d", CommonUtil.getResStringByName(activity, "NoSuchSetting", "d"));
        assertEquals("d", CommonUtil.getResStringByName(null, "CrashSight_appId", "d"));
        assertTrue(CommonUtil.getResBooleanByName(activity, "NoSuchSetting", true));
        // A string resource read as a boolean gives the default; it is not parsed.
        assertFalse(CommonUtil.getResBooleanByName(activity, "CrashSight_appId", false));
    }

    @Test
    public void numberConversionsFallBackToTheDefault() {
        assertEquals(42, CommonUtil.strToInt("42", -1));
        // 2147483648 is one past Integer.MAX_VALUE, so strToInt falls back while strToLong below
        // accepts it.
        assertEquals(-1, CommonUtil.strToInt("2147483648", -1));
        assertEquals(-1, CommonUtil.strToInt(null, -1));
        assertEquals(2147483648L, CommonUtil.strToLong("2147483648", -1L));
        // Whitespace is not trimmed: " 7" gives the default.
        assertEquals(-1L, CommonUtil.strToLong(" 7", -1L));
        assertEquals(1.5f, CommonUtil.strToFloat("1.5", 0f), 0f);
        assertEquals(0f, CommonUtil.strToFloat("abc", 0f), 0f);
        assertEquals(0f, CommonUtil.strToFloat(null, 0f), 0f);
    }
}
