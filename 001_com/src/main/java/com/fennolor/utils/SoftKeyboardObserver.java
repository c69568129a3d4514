package com.fennolor.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the decor view's visible height and reports when the soft keyboard is shown or hidden:
 * the keyboard counts as showing while it covers more than a quarter of the root view's height.
 */
public class SoftKeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Listener {
        void onKeyboardChanged(boolean isShowing);
    }

    private final View mRootView;
    private Listener mListener;
    private boolean mIsShowing = false;

    public SoftKeyboardObserver(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = mRootView.getRootView().getHeight();
        boolean isShowing = rootHeight > 0 && rootHeight - visible.height() > rootHeight / 4;
        if (isShowing != mIsShowing) {
            mIsShowing = isShowing;
            if (mListener != null) {
                mListener.onKeyboardChanged(isShowing);
            }
        }
    }
}
