/*
 * Checks that ImmersiveModeUtil.start sets the immersive system UI flags only when the display's
 * real size exceeds its usable size, as when a navigation bar takes room, and leaves them unset
 * when both sizes match.
 */
package com.fennolor.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Display;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveModeUtilTest {

    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * The usable size is fixed at 2210x1080 and extra widens only the real width: extra 0 means
     * nothing takes room, while 130 means a 130 px difference.
     */
    private static int startWithRealHeightExtra(int extra) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Display display = activity.getWindowManager().getDefaultDisplay();
        ShadowDisplay shadow = shadowOf(display);
        shadow.setHeight(1080);
        shadow.setWidth(2210);
        shadow.setRealHeight(1080);
        shadow.setRealWidth(2210 + extra);
        ImmersiveModeUtil.start(activity);
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    @Test
    public void hidesTheBarsWhenANavigationBarTakesSpace() {
        // Masking with IMMERSIVE checks that all six flags are set and ignores any others the
        // decor view carries.
        assertEquals(IMMERSIVE, startWithRealHeightExtra(130) & IMMERSIVE);
    }

    @Test
    public void leavesTheFlagsWithoutANavigationBar() {
        // A masked result of 0 means none of the six flags was set.
        assertEquals(0, startWithRealHeightExtra(0) & IMMERSIVE);
    }
}
