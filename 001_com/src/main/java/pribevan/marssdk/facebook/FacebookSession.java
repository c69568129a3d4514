package pribevan.marssdk.facebook;

import com.facebook.login.LoginManager;

/**
 * Facebook session helpers: the photo bytes handed to FacebookSharePhotoActivity, and the sign-out
 * after a sign-in that ended without a result or was refused.
 */
public class FacebookSession
{
    /** The image (encoded bytes) to share; set before starting FacebookSharePhotoActivity. */
    public static byte[] sharePhotoBytes = null;

    private static final FacebookSession _instance = new FacebookSession();

    public static FacebookSession Instance()
    {
        return _instance;
    }

    /**
     * Forgets the current Facebook token and user, so the next sign-in asks again.
     */
    public void LogOut()
    {
        LoginManager.getInstance().logOut();
    }
}
