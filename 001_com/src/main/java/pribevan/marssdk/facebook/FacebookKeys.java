package pribevan.marssdk.facebook;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;

/**
 * The Facebook app id and client token pairs, read from string resources (the plug-in must be
 * started), and the last sign-in's outcome.
 */
public class FacebookKeys
{
    /** The publisher's pair (MarsDefine.USE_PRIBEVAN_FACEBOOK). */
    public static final String PRIBEVAN_APP_ID = Setting("Pribevan_facebookAppId");
    public static final String PRIBEVAN_CLIENT_TOKEN = Setting("Pribevan_facebookClientToken");
    /** The game's pair, also used for shares. */
    public static final String APP_ID = Setting("Facebook_appId");
    public static final String CLIENT_TOKEN = Setting("Facebook_clientToken");

    /** The last Facebook sign-in: 0 none yet, 1 success, 2 error, 3 cancel. */
    public static int lastLoginResult = 0;

    /** "" when the resource is absent. */
    private static String Setting(String name)
    {
        int id = UjTools.GetResourceId("string", name);
        return id == 0 ? "" : MarsMain.Instance().GetContext().getString(id);
    }
}
