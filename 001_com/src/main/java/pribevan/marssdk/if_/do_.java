package pribevan.marssdk.if_;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribevan.mars.core.MarsMain;

/**
 * The SDK's preference store: one SharedPreferences file of the plug-in's context, kept across
 * starts. cast reads a value, null__2 writes one.
 */
public class do_
{
    public static final String FILE = "MarsSDKPrefs";
    private static final do_ _instance = new do_();

    public static do_ generic()
    {
        return _instance;
    }

    private SharedPreferences Prefs()
    {
        return MarsMain.Instance().GetContext().getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String cast(String key, String defaultValue)
    {
        return Prefs().getString(key, defaultValue);
    }

    public void null__2(String key, String value)
    {
        Prefs().edit().putString(key, value).apply();
    }
}
