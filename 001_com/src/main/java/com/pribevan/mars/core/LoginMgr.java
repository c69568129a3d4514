package com.pribevan.mars.core;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.NetworkManager;
import com.pribevan.mars.platform.MailVerifyPlatform;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;
import com.pribevan.mars.ui.LoginAccountPanel;
import com.pribevan.mars.ui.MarsPanel;

import java.util.UUID;

import pribevan.marssdk.prefs.SdkPrefs;

import static com.pribevan.mars.net.marsagent.MarsNetworkAgent.*;

/**
 * The player's standing with the service, kept in the preference store: the device id (made once
 * per install), the service URL, the login session and the player id, and the one-click password
 * and hash account id of the last login. The login, bind and account requests report to
 * MarsPlatform's Callback through type 0 messages named after its methods.
 */
public class LoginMgr
{
    private static final String KEY_DEVICE_ID = "MarsDeviceID";
    private static final String KEY_SERVICE_URL = "MarsServiceURL";
    private static final String KEY_SESSION = "MarsLoginSession";
    private static final String KEY_PLAYER_ID = "MarsPlayerID";
    private static final String KEY_PASSWORD = "MarsOneClickPassword";
    private static final String KEY_HASH_ACCOUNT_ID = "MarsHashAccountID";

    private static final LoginMgr _instance = new LoginMgr();

    public static LoginMgr Instance()
    {
        return _instance;
    }

    /** What the next RequestDispatcherSns does: MarsNetworkAgent.SNS_LOGIN or SNS_BIND. */
    private int snsStatus = SNS_LOGIN;
    /** The deleted account that the restore request names. */
    private String resetPlayerId = "";

    public synchronized String GetDeviceID()
    {
        String deviceId = SdkPrefs.Instance().GetString(KEY_DEVICE_ID, "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            SdkPrefs.Instance().SetString(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * The service URL given to AndroidPlugin, ending in "/".
     */
    public String GetServiceURL()
    {
        return SdkPrefs.Instance().GetString(KEY_SERVICE_URL, "");
    }

    public void SetServiceURL(String url)
    {
        SdkPrefs.Instance().SetString(KEY_SERVICE_URL, url);
    }

    /**
     * "" while no player is logged in.
     */
    public String GetLoginSession()
    {
        return SdkPrefs.Instance().GetString(KEY_SESSION, "");
    }

    public String GetPlayerID()
    {
        return SdkPrefs.Instance().GetString(KEY_PLAYER_ID, "");
    }

    /**
     * Keeps a login's player id and session; "" for both logs out.
     */
    public void SaveLoginInfo(String playerId, String session)
    {
        SdkPrefs.Instance().SetString(KEY_PLAYER_ID, playerId);
        SdkPrefs.Instance().SetString(KEY_SESSION, session);
    }

    /**
     * A stored login (player id and one-click password) that LoginByOneClickV2 can use.
     */
    public boolean HasInfoForLogin()
    {
        return !GetPlayerID().isEmpty() && !GetOneClickPassword().isEmpty();
    }

    public String GetOneClickPassword()
    {
        return SdkPrefs.Instance().GetString(KEY_PASSWORD, "");
    }

    /**
     * Logs in with the stored player id and password, or as the device's guest without them.
     */
    public void LoginByOneClickV2()
    {
        Send(PROTOCOL_LOGIN_ONECLICK_V2, new String[]{GetPlayerID(), GetOneClickPassword()}, this::OnLogin);
    }

    /**
     * Logs in again with the hash account id of the last login (the relogin dialogs).
     */
    public void LoginByHashAccountId()
    {
        Send(PROTOCOL_LOGIN_QUICKLOGIN, new String[]{SdkPrefs.Instance().GetString(KEY_HASH_ACCOUNT_ID, "")}, this::OnLogin);
    }

    /**
     * Sets what the next platform sign-in is for (SNS_LOGIN or SNS_BIND).
     */
    public void SetSnsStatus(int status)
    {
        snsStatus = status;
    }

    /**
     * A platform's sign-in token: logs in with it, or binds it to the player (SetSnsStatus).
     */
    public void RequestDispatcherSns(int platform, String token)
    {
        String[] args = new String[]{String.valueOf(platform), token};
        if (snsStatus == SNS_BIND)
            Send(PROTOCOL_REQUEST_BINDPLATFORM, args, reply -> OnBind(reply, "doMsgProcessDelegateBindSuccess"));
        else
            Send(PROTOCOL_LOGIN_PLATFORMV2, args, this::OnLogin);
        snsStatus = SNS_LOGIN;
    }

    public void RequestUnbindSns(int platform)
    {
        Send(PROTOCOL_REQUEST_UNBINDPLATFORM, new String[]{String.valueOf(platform)}, reply -> OnBind(reply, "doMsgProcessDelegateUnBindSuccess"));
    }

    /**
     * Asks the service to delete the player's account; it stays restorable for a while.
     */
    public void RequestDeleteAccount()
    {
        Send(PROTOCOL_RESET_ACCOUNT, new String[0], reply -> {
            if (reply.IsSuccess()) {
                resetPlayerId = reply.data.optString(JDKEY_PLAYER_ID);
                SaveLoginInfo(GetPlayerID(), "");
                Message("doMsgProcessRequestDeleteAccountSuccess", resetPlayerId);
            } else if (!CheckNeedRelogin(reply)) {
                Message("doMsgProcessRequestDeleteAccountFailure", String.valueOf(reply.status), reply.error);
            }
        });
    }

    /**
     * Restores the account deleted last (by this player, or found deleted at a login), then logs
     * in again with the stored account.
     */
    public void RequestRestoreAccount()
    {
        Send(PROTOCOL_REGRET_RESET_ACCOUNT, new String[]{resetPlayerId}, reply -> {
            if (reply.IsSuccess()) {
                Message("doMsgProcessRequestRestoreAccountSuccess", resetPlayerId);
                LoginByOneClickV2();
            } else {
                Message("doMsgProcessRequestRestoreAccountFailure", String.valueOf(reply.status), reply.error);
            }
        });
    }

    /**
     * Forgets the stored login and the player's binds (switch account), then tells the game.
     */
    public void ClearMarsInfoForLogin()
    {
        SaveLoginInfo("", "");
        SdkPrefs.Instance().SetString(KEY_PASSWORD, "");
        SdkPrefs.Instance().SetString(KEY_HASH_ACCOUNT_ID, "");
        MailVerifyPlatform.Instance().Clear();
        TelephoneVerifyPlatform.Instance().Clear();
        Message("doMsgProcessClearUserInfo");
    }

    /**
     * A session-bound request that failed because the login can't go on sends
     * doMsgProcessNeedRelogin with the type the game handles: "1" network error, "19" the service
     * no longer knows the session (both log in again), "17" no login, "29" account locked (both
     * back to the login panel). Returns whether it did.
     */
    public boolean CheckNeedRelogin(NetworkManager.Reply reply)
    {
        String type;
        switch (reply.status) {
            case STATUS_GET_NETWORK_ERROR: type = "1"; break;
            case STATUS_AUTH_FAIL: type = "19"; break;
            case STATUS_PLAYER_NOT_LOGIN: type = "17"; break;
            case STATUS_ACCOUNT_IS_LOCKED: type = "29"; break;
            default: return false;
        }
        Message("doMsgProcessNeedRelogin", type);
        return true;
    }

    private void Send(int protocol, String[] args, NetworkManager.ReplyHandler handler)
    {
        NetworkManager.Instance().SetReplyHandler(protocol, handler);
        NetworkManager.Instance().Send(NetworkDefine.AgentID.MarsAgent, protocol, args);
    }

    private static void Message(String func, String... params)
    {
        MarsMain.Instance().SendMessage("0", func, params);
    }

    /**
     * Keeps a login, closes the login panel and asks for the player's mail and phone binds; a deleted account's login goes to the restore
     * paths (7 restorable, 42002 period over); other failures to doMsgProcessDelegateError.
     */
    private void OnLogin(NetworkManager.Reply reply)
    {
        if (reply.IsSuccess()) {
            SaveLoginInfo(reply.data.optString(JDKEY_PLAYER_ID), reply.data.optString(JDKEY_SESSION));
            SdkPrefs.Instance().SetString(KEY_PASSWORD, reply.data.optString(JDKEY_PASSWORD));
            SdkPrefs.Instance().SetString(KEY_HASH_ACCOUNT_ID, reply.data.optString("hashaccountid"));
            MarsPanel.Close(LoginAccountPanel.class);
            Message("doMsgProcessDelegateSuccess", reply.data.optString("token"));
            // The binds of this player, not of the one logged in before (isBindMail, isBindPhone).
            MailVerifyPlatform.Instance().RequestStatus(() -> {});
            TelephoneVerifyPlatform.Instance().RequestStatus(() -> {});
        } else if (reply.status == STATUS_ACCOUNT_IS_RESET || reply.status == STATUS_REGRET_RESET_TIMEOUT) {
            resetPlayerId = reply.data.optString(JDKEY_PLAYER_ID);
            if (reply.status == STATUS_ACCOUNT_IS_RESET)
                Message("doMsgProcessAccountHesitationDeletionPeriod", resetPlayerId, reply.data.optString("remain"));
            else
                Message("doMsgProcessAccountDeleted", resetPlayerId);
        } else {
            Message("doMsgProcessDelegateError", String.valueOf(reply.status), reply.error);
        }
    }

    /** Bind or unbind: success sends func with [player id, platform]. */
    private void OnBind(NetworkManager.Reply reply, String func)
    {
        if (reply.IsSuccess())
            Message(func, GetPlayerID(), reply.data.optString("platform"));
        else if (!CheckNeedRelogin(reply))
            UjTools.SafeToast(UjTools.GetStringResource("MarsBindFailed") + " (" + reply.status + ")");
    }
}
