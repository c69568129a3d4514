package com.pribevan.mars.AndroidJava;

import android.app.Activity;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.pribevan.mars.LocalNotification.LocalNotificationPlugin;
import com.pribevan.mars.core.plugin.PluginBase;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.MarsPlatform;

import pribevan.marssdk.message.PluginMessage;

/**
 * The SDK's start on Android: PluginBase's setup (overlay, settings request to serviceUrl), the
 * process lifecycle observer, and one message processor per platform type.
 */
public class AndroidPlugin extends PluginBase
{
    /**
     * A platform's message entry: one call per message, func naming the callback.
     */
    public interface Platform
    {
        void DoMessageProcess(String func, String[] params);
    }

    public AndroidPlugin(Activity activity, String serviceUrl)
    {
        super(activity, serviceUrl);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProcessLifecycleOwner.get().getLifecycle().addObserver(AndroidPlugin.this);
            }
        });

        // One line per platform type.
        AddPlatform(0, (func, params) -> MarsPlatform.Instance().DoMessageProcess(func, params));
        AddPlatform(4, (func, params) -> FacebookPlatform.Instance().DoMessageProcess(func, params));
        AddPlatform(17, (func, params) -> LocalNotificationPlugin.Instance().DoMessageProcess(func, params));
    }

    /**
     * Routes messages of the type (0 to 255) to the platform, replacing the default processor.
     */
    public void AddPlatform(int type, final Platform platform)
    {
        _msgProcessers[type] = new MessageProcessor() {
            @Override
            public void process(PluginMessage message) {
                platform.DoMessageProcess(message.GetFunc(), message.GetParams());
            }
        };
    }
}
