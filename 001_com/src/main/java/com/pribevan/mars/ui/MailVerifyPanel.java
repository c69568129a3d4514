package com.pribevan.mars.ui;

import android.widget.TextView;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.MailVerifyPlatform;

/**
 * The mail verify panel (layout mars_mail_verify): the bind status in mars_mail_status, the address
 * in mars_mail_address with mars_mail_send, the code in mars_mail_code with mars_mail_bind, and
 * mars_mail_close. An empty address is refused with a toast, without a request.
 */
public class MailVerifyPanel extends MarsPanel
{
    private MailVerifyPanel()
    {
        super("mars_mail_verify");
        final MailVerifyPlatform mail = MailVerifyPlatform.Instance();
        OnClick("mars_mail_send", v -> {
            if (Text("mars_mail_address").isEmpty())
                UjTools.SafeToast(UjTools.GetStringResource("MarsMailAddressEmpty"));
            else
                mail.SendVerifyCode(Text("mars_mail_address"));
        });
        OnClick("mars_mail_bind", v -> mail.Bind(Text("mars_mail_code"), this::ShowStatus));
        OnClick("mars_mail_close", v -> dismiss());
        mail.RequestStatus(this::ShowStatus);
    }

    private void ShowStatus()
    {
        MailVerifyPlatform mail = MailVerifyPlatform.Instance();
        this.<TextView>View("mars_mail_status").setText(mail.IsBind()
                ? String.format(UjTools.GetStringResource("MarsVerifyBound"), mail.GetMail())
                : UjTools.GetStringResource("MarsVerifyNotBound"));
    }

    /** Shows the panel unless it is showing already. */
    public static void Open()
    {
        Open(MailVerifyPanel.class, MailVerifyPanel::new);
    }
}
