/*
 * Checks NotchUtility's notch detection by faking only what it reads: Build.MANUFACTURER, set by
 * reflection, and the platform string config_mainBuiltInDisplayCutout, served by a spied Resources
 * that is reached through a mocked Window's context. Each call passes the SDK level as a plain
 * int, so API 28 versus 25 is chosen per call rather than by the runner's configuration.
 */
package com.evrivel.ue4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.view.Window;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotchUtilityTest {

    /** A window whose resources give the platform cutout string asked for. */
    private static Window windowWithCutout(String cutout) {
        Context app = RuntimeEnvironment.getApplication();
        // A spy keeps every other resource real, so status_bar_height below still resolves from
        // the platform while only the cutout string is overridden.
        Resources resources = spy(app.getResources());
        int cutoutId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        when(resources.getString(cutoutId)).thenReturn(cutout);
        Window window = mock(Window.class);
        // NotchUtility reaches resources through window.getContext(), so this wrapper hands back
        // the spy instead of the application's own Resources.
        when(window.getContext()).thenReturn(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        });
        return window;
    }

    @Test
    public void samsungWithACutoutReportsTheStatusBarHeight() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        Window window = windowWithCutout("M 0,0 L -24,0 L -24,80 L 24,80 L 24,0 Z");
        Resources res = window.getContext().getResources();
        int expected = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        NotchUtility notch = new NotchUtility();
        assertTrue(notch.isNotchScreen(28, window));
        // Guards against a vacuous pass: if the dimension were 0, the equality below would hold
        // even when no notch height was reported.
        assertTrue(expected > 0);
        assertEquals(expected, notch.getNotchHeight(28, window));
    }

    @Test
    public void unknownBrandOrOldSdkHasNoNotch() {
        // A manufacturer value for which the test expects no notch height, even though the cutout
        // string is present.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "acme");
        Window window = windowWithCutout("M 0,0 L 0,80 Z");
        assertEquals(0, new NotchUtility().getNotchHeight(28, window));

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        // Same cutout and the first test's manufacturer, but SDK level 25 must report no notch.
        assertFalse(new NotchUtility().isNotchScreen(25, window));
    }
}
