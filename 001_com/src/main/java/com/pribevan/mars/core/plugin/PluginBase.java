/*
 * Sets up the SDK plugin for a host activity and routes numbered messages to handler objects on
 * the main thread. The constructor registers itself as the static instance, fills a 256-slot
 * processor table with a logging default, and posts UI-thread setup. Under a shared lock, that
 * setup prepares SDK managers, starts the network service, attaches a full-screen FrameLayout and
 * creates the main-looper Handler, then notifies waiters. As a lifecycle observer, it forwards
 * focus changes to the activity and rechecks pending billing purchases when the app returns to the
 * foreground.
 */
package com.pribevan.mars.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.MarsDefines;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.NetworkManager;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

import java.util.Objects;

import pribevan.marssdk.billing.SdkBilling;
import pribevan.marssdk.config.SdkConfig;
import pribevan.marssdk.debug.SdkLog;
import pribevan.marssdk.message.PluginMessage;
import pribevan.marssdk.network.SdkNetwork;
import pribevan.marssdk.services.SdkServices;
import pribevan.marssdk.startup.SdkHooks;
import pribevan.marssdk.startup.SdkInitializer;
import pribevan.marssdk.startup.SdkManager;

public class PluginBase implements DefaultLifecycleObserver
{
    public interface MessageProcessor
    {
        public void process(PluginMessage param);
    }

    /**
     * Set by the constructor, so Instance() returns the most recently constructed plugin, or null
     * before any exists.
     */
    private static PluginBase			_instance = null;
    private Activity					_mainActivity = null;
    private FrameLayout					_mainlayout = null;
    /**
     * Indexed by android.os.Message.what; each of the 256 entries starts as _default, and
     * subclasses can replace entries to handle specific message ids.
     */
    protected MessageProcessor[]		_msgProcessers;
    private int							_frameID = 0;
    /**
     * The UI-thread setup holds this lock and calls notifyAll once the handler exists, so code
     * waiting on GetSyncLock() can resume after setup finishes.
     */
    protected final Object 				_syncLock = new Object();

    public PluginBase(Activity mainActivity, final String service)
    {
        _instance = this;
        _mainActivity = mainActivity;

        UjLog.LogInfo("[MarsSDK] Plugin Create With - " + _mainActivity.getLocalClassName());

        try
        {
            // Loads the AsyncTask class eagerly; a failure is only logged and construction
            // continues.
            Class.forName("android.os.AsyncTask");
        }
        catch (Throwable ignore)
        {
            UjLog.LogErr("Preload Class Error", true);
        }
        SdkInitializer.Instance().Prepare();

        _mainlayout = new FrameLayout(mainActivity);

        _msgProcessers = new MessageProcessor[256];
        // _default is set by a field initializer, which runs before this constructor body, so it
        // is already non-null here.
        for (int loop = 0; loop < 256; ++loop) {
            _msgProcessers[loop] = _default;
        }

        // This runs later on the UI thread and may run after the constructor has returned;
        // GetHandler() returns null until it has run.
        _mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (_syncLock) {
                    SdkHooks.Instance().Prepare();
                    SdkManager.Instance().Prepare();
                    SdkManager.Instance().SetPlugin(_instance);

                    FrameLayout.LayoutParams Params_MainLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    
                    InitService(service);
                    InitInstances();

                    _mainActivity.addContentView(_mainlayout, Params_MainLayout);

                    // messages are dispatched to the processor registered for msg.what
                    _handler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(android.os.Message msg) {
                            PluginMessage message = (PluginMessage) msg.obj;
                            // msg.what must be 0 to 255; any other value throws when indexing the
                            // table.
                            _msgProcessers[msg.what].process(message);
                        }
                    };

                    _syncLock.notifyAll();
                }
            }
        });

        // Logged as Unity for type 2, Unreal for 3, native for MarsMain.PLUGIN_TYPE_NATIVE, and
        // unknown otherwise.
        final int pluginType = MarsMain.Instance().GetPluginType();
        UjLog.LogInfo("[MarsSDK] Set plugin for => " +
                (pluginType == 2 ? "UnityPlugin" :
                        (pluginType == 3 ? "UnrealPlugin" :
                                (pluginType == MarsMain.PLUGIN_TYPE_NATIVE ? "NativePlugin" : "UnknownPlugin"))));
    }

    public static PluginBase Instance()
    {
        return _instance;
    }

    public void setLogThreshold(int threshold)
    {
        SdkLog.Debug_Threshold = threshold;
    }

    public Activity GetActivity()
    {
        // Throws NullPointerException with this message when no activity is held; GetContext
        // returns the same activity as a Context.
        return Objects.requireNonNull(_mainActivity, "MarsSDK init activity is not alive, please check your activity lifecycle.");
    }

    public Context GetContext()
    {
        return Objects.requireNonNull(_mainActivity, "MarsSDK init activity is not alive, please check your activity lifecycle.");
    }

    private Handler _handler = null;

    public Handler GetHandler()
    {
        return _handler;
    }

    public Object GetSyncLock()
    {
        return _syncLock;
    }

    protected void InitInstances()
    {
        SdkServices.Initialize();
        WaitProgressManager.Instance();
        UjTools.SetSDKLanguage(UjTools.GetSDKLanguage(), false);
        MarsDefines.Init();
        SdkConfig.Load();
    }

    public FrameLayout MainLayout()
    {
        return _mainlayout;
    }

    /**
     * Wraps args in a PluginMessage and posts it to the main-looper handler, so the processor for
     * idx runs on the main thread; this requires the UI-thread setup to have created the handler.
     */
    public void SendMessageToPlugin(int idx, String[] args)
    {
        PluginMessage message = new PluginMessage(args);
        GetHandler().obtainMessage(idx, message).sendToTarget();
    }

    protected MessageProcessor _default = new MessageProcessor()
    {
        @Override
        public void process(PluginMessage param)
        {
            UjLog.LogErr("!!!!! None process message");
        }
    };

    /**
     * Records whether a resume has been handled since the last pause, so the billing check runs
     * once per return to the foreground.
     */
    private boolean mIsForeground = false;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        UjLog.LogDebug("Main - ON_CREATE");
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        UjLog.LogDebug("Main - ON_RESUME.");

        // Focus is reported to the activity directly: gained on resume here, lost on pause below.
        _mainActivity.onWindowFocusChanged(true);

        if (!mIsForeground) {
            mIsForeground = true;

            // While the billing service is still connecting, only a log line is written; otherwise
            // a pending purchase triggers a purchase query.
            if(SdkBilling.Instance().IsServiceConnecting()) {
                UjLog.LogDebug("Detect App To Foreground, wait for billing service connected..");
            }
            else if (SdkBilling.Instance().HasPendingPurchase()) {
                UjLog.LogDebug("Detect App To Foreground, query purchase..");
                SdkBilling.Instance().QueryPurchase();
            }

        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);

        UjLog.LogDebug("Main - ON_PAUSE");
        mIsForeground = false;

        _mainActivity.onWindowFocusChanged(false);
    }

    /**
     * The network layer is initialised and the MarsAgent URL set before the settings request is
     * sent through that agent, with the device ID and "InitSDK" as arguments.
     */
    protected void InitService(final String service) {

        SdkNetwork.Instance().Init(service);

        NetworkManager.Instance().SetAgent(NetworkDefine.AgentID.MarsAgent, LoginMgr.Instance().GetServiceURL());

        MarsDefine.CLIENT_SETTING_STATUS = MarsDefine.CLIENT_SETTING_STATUS_NONE;

        NetworkManager.Instance().Send(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_REQUEST_SETTINGS, new String[]{LoginMgr.Instance().GetDeviceID(), "InitSDK"});
    }

    // for block touch event
    protected View.OnTouchListener BlockTouchEvent = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning true consumes every touch, so none passes beyond the view that carries
            // this listener.
            return true;
        }
    };
    /**
     * Absorbs clicks with an empty handler.
     */
    protected View.OnClickListener BlockClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

}
