package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.ui.LoginAccountPanel;
import com.pribevan.mars.ui.MailVerifyPanel;
import com.pribevan.mars.ui.TelephoneVerifyPanel;
import com.pribevan.mars.ui.UserCenterPanel;

/**
 * The SDK's account side for the game: the login, user-center and verify panels, and the type 0
 * messages (func names a MessageProcess method) that reach the game's Callback.
 */
public class MarsPlatform
{
    /**
     * The game's handlers; each gets the message's params.
     */
    public interface MessageProcess
    {
        void doMsgProcessDelegateTest(String[] params);
        void doMsgProcessDelegateSuccess(String[] params);
        void doMsgProcessDelegateError(String[] params);
        void doMsgProcessDelegateNetError(String[] params);
        void doMsgProcessDelegateAdditionalProtocol(String[] params);
        void doMsgProcessDelegateUnBindSuccess(String[] params);
        void doMsgProcessDelegateBindSuccess(String[] params);
        void doMsgProcessClearUserInfo(String[] params);
        void doMsgProcessAccountDeleted(String[] params);
        void doMsgProcessPasswordModified(String[] params);
        void doMsgProcessPasswordHadBeenModified(String[] params);
        void doMsgProcessRequestDeleteAccountSuccess(String[] params);
        void doMsgProcessRequestDeleteAccountFailure(String[] params);
        void doMsgProcessRequestRestoreAccountSuccess(String[] params);
        void doMsgProcessRequestRestoreAccountFailure(String[] params);
        void doMsgProcessAccountHesitationDeletionPeriod(String[] params);
        void doMsgProcessVoiceMessageUploadSuccess(String[] params);
        void doMsgProcessVoiceMessageUploadFail(String[] params);
        void doMsgProcessVoicePersonalUploadSuccess(String[] params);
        void doMsgProcessVoicePersonalUploadFail(String[] params);
        void doMsgProcessVoiceRecordComplete(String[] params);
        void doMsgProcessVoicePlayComplete(String[] params);
        void doMsgProcessVoicePlayError(String[] params);
        void doMsgProcessUserCancelVoicePermission(String[] params);
        void doMsgProcessVoicePermissionDeny(String[] params);
        void doMsgProcessImagePersonalUploadSuccess(String[] params);
        void doMsgProcessImagePersonalUploadFail(String[] params);
        void doMsgProcessImageMessageUploadSuccess(String[] params);
        void doMsgProcessImageMessageUploadFail(String[] params);
        void doMsgProcessUserRuleNeedUpdate(String[] params);
        void doMsgProcessGetUJWebURL(String[] params);
        void doMsgProcessGetSettingComplete(String[] params);
        void doMsgProcessNeedRelogin(String[] params);
        void doMsgProcessReplyUserRuleInfo(String[] params);
        void doMsgProcessLoginViewClose(String[] params);
        void doMsgProcessSyncPGSDataResult(String[] params);
        void doMsgProcessExtensionNotAvailable(String type, String[] params);
        void doMsgProcessInitMSDKCompleted(String[] params);
        void doMsgProcessInitMSDKFailed(String[] params);
    }

    /** Set by the game before it uses the SDK; without it messages are only logged. */
    public static MessageProcess Callback = null;

    private static final MarsPlatform _instance = new MarsPlatform();

    public static MarsPlatform Instance()
    {
        return _instance;
    }

    /**
     * Guest or Facebook login; the outcome reaches doMsgProcessDelegateSuccess or
     * doMsgProcessDelegateError, and closing the panel doMsgProcessLoginViewClose.
     */
    public static void OpenLoginAccountPanel()
    {
        LoginAccountPanel.Open();
    }

    /**
     * The player id, bind/unbind Facebook, switch account and delete account.
     */
    public static void OpenUserCenterPanel()
    {
        UserCenterPanel.Open();
    }

    /**
     * The player's mail bind: its status, a code sent to the address typed and the bind with it
     * (MailVerifyPlatform's Callback).
     */
    public static void OpenMailVertifyPanel()
    {
        MailVerifyPanel.Open();
    }

    /**
     * The player's phone bind: area codes, its status, a code texted to the number typed and the
     * bind with it (TelephoneVerifyPlatform's Callback).
     */
    public static void OpenTelephoneVertifyPanel()
    {
        TelephoneVerifyPanel.Open();
    }

    public void DoMessageProcess(String func, String[] params)
    {
        Dispatch(MessageProcess.class, Callback, func, params);
    }

    /**
     * Calls the api method named func with params on callback, as LocalNotificationPlugin does:
     * a missing callback or an unknown func is only logged.
     */
    public static void Dispatch(Class<?> api, Object callback, String func, String[] params)
    {
        if (callback == null) {
            UjLog.LogWarn("[Interface not implement exception] Please implement an instance for " + api.getName() + " Callback, " + func + " dropped");
            return;
        }
        try {
            api.getMethod(func, String[].class).invoke(callback, new Object[]{params});
        } catch (Exception e) {
            UjLog.printStackTrace(e);
        }
    }
}
