package pribevan.marssdk.startup;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.core.plugin.PluginBase;

/**
 * Keeps the running plug-in. Prepare releases what a previous plug-in left on its activity (the
 * wait and alert dialogs), since each construction replaces the plug-in.
 */
public class SdkManager
{
    private static final SdkManager _instance = new SdkManager();
    private PluginBase plugin = null;

    public static SdkManager Instance()
    {
        return _instance;
    }

    public void Prepare()
    {
        Release();
        plugin = null;
    }

    public void SetPlugin(PluginBase plugin)
    {
        this.plugin = plugin;
    }

    public PluginBase GetPlugin()
    {
        return plugin;
    }

    /**
     * Closes the SDK's dialogs on the plug-in's activity; call on the main thread.
     */
    public void Release()
    {
        WaitProgressManager.Release();
        UjMaterialAlertDialog.getInstance().Dismiss();
    }
}
