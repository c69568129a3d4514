package com.pribevan.mars.core.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

import com.pribevan.mars.core.MarsMain;

import java.util.Locale;

import pribevan.marssdk.prefs.SdkPrefs;

/**
 * Resource look-ups by name and the SDK language. Language numbers: 0 Traditional Chinese
 * (values-zh-rTW), 1 English (values), 2 Simplified Chinese (values-zh-rCN).
 */
public class UjTools
{
    public static final int LANGUAGE_ZH_TW = 0;
    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_ZH_CN = 2;
    private static final Locale[] LOCALES = { Locale.TAIWAN, Locale.ENGLISH, Locale.CHINA };
    private static final String KEY_LANGUAGE = "MarsSDKLanguage";

    private static int sdkLanguage = -1;
    private static Resources languageResources = null;

    /**
     * The string resource of that name in the SDK language, or the name itself when there is none.
     */
    public static String GetStringResource(String name)
    {
        int id = GetResourceId("string", name);
        if (id == 0) {
            UjLog.LogWarn("No string resource: " + name);
            return name;
        }
        return LanguageResources().getString(id);
    }

    public static int GetResourceId(String type, String name)
    {
        Context context = MarsMain.Instance().GetContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The language set last, else the one kept in the preference store, else the device's.
     */
    public static int GetSDKLanguage()
    {
        if (sdkLanguage >= 0)
            return sdkLanguage;
        String kept = SdkPrefs.Instance().GetString(KEY_LANGUAGE, "");
        if (!kept.isEmpty())
            return Integer.parseInt(kept);
        Locale device = Locale.getDefault();
        if (!"zh".equals(device.getLanguage()))
            return LANGUAGE_EN;
        String region = device.getCountry();
        return "TW".equals(region) || "HK".equals(region) || "MO".equals(region) || "Hant".equals(device.getScript()) ? LANGUAGE_ZH_TW : LANGUAGE_ZH_CN;
    }

    public static void SetSDKLanguage(int language)
    {
        SetSDKLanguage(language, true);
    }

    /**
     * Switches the SDK's strings to the language; keep stores it for the next start. An unknown
     * number is only logged.
     */
    public static synchronized void SetSDKLanguage(int language, boolean keep)
    {
        if (language < 0 || language >= LOCALES.length) {
            UjLog.LogWarn("Unknown SDK language: " + language);
            return;
        }
        sdkLanguage = language;
        languageResources = null;
        if (keep)
            SdkPrefs.Instance().SetString(KEY_LANGUAGE, String.valueOf(language));
    }

    private static synchronized Resources LanguageResources()
    {
        Context context = MarsMain.Instance().GetContext();
        if (languageResources == null || sdkLanguage < 0) {
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(LOCALES[GetSDKLanguage()]);
            languageResources = context.createConfigurationContext(config).getResources();
        }
        return languageResources;
    }

    /**
     * A short toast, from any thread.
     */
    public static void SafeToast(final String msg)
    {
        final Context context = MarsMain.Instance().GetContext();
        MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
