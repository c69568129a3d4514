package com.pribevan.mars.platform;

import android.app.Activity;
import android.content.Intent;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.facebook.FacebookLoginActivity;

/**
 * Facebook sign-in and share: the type 4 messages that the Facebook activities send (func names a
 * MessageProcess method, params[0] the API) reach the game's Callback.
 */
public class FacebookPlatform
{
    public interface MessageProcess
    {
        /** [API, Facebook user id (login) or post id (shares)] */
        void doMsgProcessFacebookSuccess(String[] params);
        /** [API] */
        void doMsgProcessFacebookCancel(String[] params);
        /** [API, error message] */
        void doMsgProcessFacebookError(String[] params);
    }

    public static final String FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG = "doMsgProcessFacebookSuccess";
    public static final String FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG = "doMsgProcessFacebookCancel";
    public static final String FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG = "doMsgProcessFacebookError";

    public static final String LOGIN_API = "Login";
    public static final String SHARER_API = "Sharer";
    public static final String SHAREPHOTO_API = "SharePhoto";

    /** Facebook's platform number in the service's logins and binds. */
    public static final int PLATFORM_FACEBOOK = 16;
    public static final String[] LOGIN_PERMISSIONS = {"public_profile"};

    public static MessageProcess Callback = null;

    private static final FacebookPlatform _instance = new FacebookPlatform();

    public static FacebookPlatform Instance()
    {
        return _instance;
    }

    public void DoMessageProcess(String func, String[] params)
    {
        MarsPlatform.Dispatch(MessageProcess.class, Callback, func, params);
    }

    /**
     * Starts the Facebook sign-in; its token logs in (MarsNetworkAgent.SNS_LOGIN) or binds
     * (SNS_BIND) through LoginMgr.RequestDispatcherSns.
     */
    public static void StartLogin(int snsStatus)
    {
        LoginMgr.Instance().SetSnsStatus(snsStatus);
        Activity activity = MarsMain.Instance().GetActivity();
        activity.startActivity(new Intent(activity, FacebookLoginActivity.class)
                .putExtra("permission", LOGIN_PERMISSIONS)
                .putExtra("platform", PLATFORM_FACEBOOK));
    }
}
