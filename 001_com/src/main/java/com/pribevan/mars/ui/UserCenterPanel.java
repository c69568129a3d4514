package com.pribevan.mars.ui;

import android.widget.TextView;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.platform.FacebookPlatform;

/**
 * The user center (layout mars_user_center): the player id in mars_uc_player_id, and
 * mars_uc_bind_facebook, mars_uc_unbind_facebook, mars_uc_switch_account, mars_uc_delete_account
 * and mars_uc_close. Switching or deleting the account closes it.
 */
public class UserCenterPanel extends MarsPanel
{
    private UserCenterPanel()
    {
        super("mars_user_center");
        this.<TextView>View("mars_uc_player_id").setText(LoginMgr.Instance().GetPlayerID());
        OnClick("mars_uc_bind_facebook", v -> FacebookPlatform.StartLogin(MarsNetworkAgent.SNS_BIND));
        OnClick("mars_uc_unbind_facebook", v -> LoginMgr.Instance().RequestUnbindSns(FacebookPlatform.PLATFORM_FACEBOOK));
        OnClick("mars_uc_switch_account", v -> {
            dismiss();
            LoginMgr.Instance().ClearMarsInfoForLogin();
        });
        OnClick("mars_uc_delete_account", v -> {
            dismiss();
            LoginMgr.Instance().RequestDeleteAccount();
        });
        OnClick("mars_uc_close", v -> dismiss());
    }

    /** Shows the panel unless it is showing already. */
    public static void Open()
    {
        Open(UserCenterPanel.class, UserCenterPanel::new);
    }
}
