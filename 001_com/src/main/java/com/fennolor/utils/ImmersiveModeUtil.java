/*
 * Hides the status and navigation bars and keeps them hidden on devices that show an on-screen
 * navigation bar. start applies the flags and registers two listeners that reapply them when
 * system UI visibility or keyboard state changes, while onResume reapplies them after a one-second
 * delay. Every path leads to setMode, which does nothing unless canSet finds KitKat or later and a
 * navigation bar.
 */
package com.fennolor.utils;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class ImmersiveModeUtil {
    /**
     * Both conditions must hold; on a device without a navigation bar the flags are never touched.
     */
    private static boolean canSet(Activity activity) {
        // 4.4版本以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (hasNavigationBar(activity)) {
                return true;
            }
        }
        return false;
    }

    // 检查屏幕四周是否有虚拟操作按钮
    private static boolean hasNavigationBar(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getRealSize(realSize);
        // Comparing the longer sides makes the check work in either orientation; for example, a
        // real size of 1080x2340 and a window of 1080x2210 give 2340 > 2210, so a bar is assumed.
        int realHeight = Math.max(realSize.y, realSize.x);
        display.getSize(size);
        int windowHeight = Math.max(size.y, size.x);

        // Zero sizes are excluded so that an unmeasured display does not count as having a bar.
        if (realHeight > windowHeight && windowHeight != 0 && realHeight != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 在Activity.onResume()中调用，延迟重新设置沉浸模式
     */
    public static void onResume(Activity activity) {
        if (activity == null) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so onResume must be called on a
        // thread that has one, normally the UI thread, and the Runnable then runs on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMode(activity);
            }
        }, 1000);
    }

    /**
     * 启动沉浸模式
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        setUiVisibleListener(activity);
        setMode(activity);
    }

    static void setMode(Activity activity) {
        if (!canSet(activity)) {
            return;
        }
        // Starts from the current flags so that bits set elsewhere are kept; each block below only
        // adds one flag.
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        int uiOptions = systemUiVisibility;
        // 隐藏导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if ((uiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                // The XOR runs only when the bit is clear, so here it sets the bit and never
                // clears one.
                uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        }
        // 隐藏系统状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if ((uiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
        }
        // 固定UI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if ((uiOptions & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) == 0) {
                uiOptions ^= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
        }
        // 布局延伸至状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if ((uiOptions & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
                uiOptions ^= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
        }
        // 布局延伸至导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if ((uiOptions & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == 0) {
                uiOptions ^= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }
        // 沉浸模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ((uiOptions & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == 0) {
                uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
        }

        // setMode is re-entered from the visibility listener; writing only when the flags differ
        // means a repeated call with everything already set does no work.
        if (uiOptions != systemUiVisibility) {
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 注册监听当出现navigationBar时及时隐藏
     */
    private static void setUiVisibleListener(Activity activity) {
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            private final Activity capturedActivity = activity;

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (null != capturedActivity) {
                    // Reapplies only while this window has focus, so a change that arrives while
                    // another window holds focus is ignored.
                    if (capturedActivity.hasWindowFocus()) {
                        ImmersiveModeUtil.setMode(capturedActivity);
                    }
                }
            }
        });

        // 监听软键盘状态，状态改变后隐藏NavigationBar
        SoftKeyboardObserver softKeyboardObserver = new SoftKeyboardObserver(activity);
        // The keyboard state itself is ignored; any change simply reapplies the flags.
        softKeyboardObserver.setListener(isShowing -> setMode(activity));
    }
}
