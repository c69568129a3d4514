package com.pribevan.mars.ui;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.platform.FacebookPlatform;

/**
 * The login panel (layout mars_login_panel): mars_login_guest, mars_login_facebook and
 * mars_login_close. A login closes it; however it closes, doMsgProcessLoginViewClose is sent.
 */
public class LoginAccountPanel extends MarsPanel
{
    private LoginAccountPanel()
    {
        super("mars_login_panel");
        OnClick("mars_login_guest", v -> LoginMgr.Instance().LoginByOneClickV2());
        OnClick("mars_login_facebook", v -> FacebookPlatform.StartLogin(MarsNetworkAgent.SNS_LOGIN));
        OnClick("mars_login_close", v -> dismiss());
        setOnDismissListener(d -> MarsMain.Instance().SendMessage("0", "doMsgProcessLoginViewClose", new String[0]));
    }

    /** Shows the panel unless it is showing already. */
    public static void Open()
    {
        Open(LoginAccountPanel.class, LoginAccountPanel::new);
    }
}
