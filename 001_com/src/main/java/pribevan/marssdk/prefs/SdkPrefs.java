package pribevan.marssdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribevan.mars.core.MarsMain;

/**
 * The SDK's preference store: one SharedPreferences file of the plug-in's context, kept across
 * starts. GetString reads a value, SetString writes one.
 */
public class SdkPrefs
{
    public static final String FILE = "MarsSDKPrefs";
    private static final SdkPrefs _instance = new SdkPrefs();

    public static SdkPrefs Instance()
    {
        return _instance;
    }

    private SharedPreferences Prefs()
    {
        return MarsMain.Instance().GetContext().getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String GetString(String key, String defaultValue)
    {
        return Prefs().getString(key, defaultValue);
    }

    public void SetString(String key, String value)
    {
        Prefs().edit().putString(key, value).apply();
    }
}
