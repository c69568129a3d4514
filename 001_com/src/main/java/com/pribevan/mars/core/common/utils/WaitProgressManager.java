package com.pribevan.mars.core.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.pribevan.mars.core.MarsMain;

/**
 * The wait dialog shown while a request runs: one framework ProgressDialog on the plug-in's
 * activity, not cancelable. Callable from any thread.
 */
public class WaitProgressManager
{
    private static WaitProgressManager _instance = null;
    private final Activity activity;
    private ProgressDialog dialog = null;

    private WaitProgressManager(Activity activity)
    {
        this.activity = activity;
    }

    public static synchronized WaitProgressManager Instance()
    {
        if (_instance == null)
            _instance = new WaitProgressManager(MarsMain.Instance().GetActivity());
        return _instance;
    }

    /**
     * Closes the dialog and drops the instance, so the next Instance() uses the current activity.
     */
    public static synchronized void Release()
    {
        if (_instance != null)
            _instance.Dismiss(0);
        _instance = null;
    }

    /**
     * Shows the dialog with the message, or changes the message of the one showing.
     */
    public void ShowProgressWithMessage(final String message)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed())
                    return;
                if (dialog == null) {
                    dialog = new ProgressDialog(activity);
                    dialog.setCancelable(false);
                }
                dialog.setMessage(message);
                if (!dialog.isShowing())
                    dialog.show();
            }
        });
    }

    /**
     * Closes the dialog after delayMillis (at once for 0 on the main thread).
     */
    public void Dismiss(int delayMillis)
    {
        Runnable close = new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        };
        if (delayMillis <= 0 && Looper.myLooper() == Looper.getMainLooper())
            close.run();
        else
            new Handler(Looper.getMainLooper()).postDelayed(close, Math.max(0, delayMillis));
    }
}
