package com.pribevan.mars.core;

import android.app.Activity;
import android.content.Context;

import com.pribevan.mars.core.plugin.PluginBase;

/**
 * The SDK's entry for its parts: the running plug-in's activity and context, and messages to the
 * processors the plug-in registered.
 */
public class MarsMain
{
    /** Native Java plug-in (2 is Unity, 3 Unreal; see PluginBase). */
    public static final int PLUGIN_TYPE_NATIVE = 1;

    private static final MarsMain _instance = new MarsMain();

    public static MarsMain Instance()
    {
        return _instance;
    }

    public Activity GetActivity()
    {
        return PluginBase.Instance().GetActivity();
    }

    public Context GetContext()
    {
        return PluginBase.Instance().GetContext();
    }

    public int GetPluginType()
    {
        return PLUGIN_TYPE_NATIVE;
    }

    /**
     * Queues func with its params for the processor registered for the numeric type ("4"
     * Facebook, "17" notifications); it runs on the main thread.
     */
    public void SendMessage(String type, String func, String[] params)
    {
        String[] args = new String[(params == null ? 0 : params.length) + 1];
        args[0] = func;
        if (params != null)
            System.arraycopy(params, 0, args, 1, params.length);
        PluginBase.Instance().SendMessageToPlugin(Integer.parseInt(type), args);
    }
}
