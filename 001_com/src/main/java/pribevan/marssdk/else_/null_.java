package pribevan.marssdk.else_;

import com.facebook.login.LoginManager;

/**
 * Facebook session helpers: the photo bytes handed to FacebookSharePhotoActivity, and the sign-out
 * after a sign-in that ended without a result or was refused.
 */
public class null_
{
    /** The image (encoded bytes) to share; set before starting FacebookSharePhotoActivity. */
    public static byte[] false__3 = null;

    private static final null_ _instance = new null_();

    public static null_ future()
    {
        return _instance;
    }

    /**
     * Forgets the current Facebook token and user, so the next sign-in asks again.
     */
    public void null__2()
    {
        LoginManager.getInstance().logOut();
    }
}
