package pribevan.marssdk.startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pribevan.mars.core.plugin.PluginBase;

/**
 * Hooks the SDK into the application's activity callbacks: when the plug-in's activity is
 * destroyed, the SDK's dialogs on it are closed (no leaked windows).
 */
public class SdkHooks implements Application.ActivityLifecycleCallbacks
{
    private static final SdkHooks _instance = new SdkHooks();
    private Application hooked = null;

    public static SdkHooks Instance()
    {
        return _instance;
    }

    /**
     * Runs on the UI thread while the plug-in starts; registers once per application.
     */
    public void Prepare()
    {
        Application application = PluginBase.Instance().GetActivity().getApplication();
        if (application == hooked)
            return;
        application.registerActivityLifecycleCallbacks(this);
        hooked = application;
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        PluginBase plugin = SdkManager.Instance().GetPlugin();
        if (plugin != null && plugin.GetActivity() == activity)
            SdkManager.Instance().Release();
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}
