/*
 * Reads a JSON asset once into a process-wide singleton and answers whether a named third-party
 * integration is switched on. The file text is cached as a string and parsed again on each
 * isSupport call; the tag constants are the keys expected in that JSON.
 */
package com.fennolor.unisdk.configs;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatformConfig {

    public static final String REYUN_TAG = "ReYun";
    public static final String FIREBASE_TAG = "Firebase";
    public static final String APPSFYLER_TAG = "AppsFlyer";
    public static final String DAIZONG_TAG = "Daizong";
    public static final String CRASHSIGHT_TAG = "CrashSight";
    public static final String SHARE_TAG = "Share";
    public static final String TPNS_TAG = "TPNS";
    public static final String ZLUSERPROTOCOL_TAG = "ZLUserProtocol";
    public static final String ZLNOTIFICATION_TAG = "ZLNotification";
    private final static String configPath = "fennolor/third_platform_support.json";
    private static final String TAG = ThirdPlatformConfig.class.getSimpleName();
    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built object
     * to other threads.
     */
    private static volatile ThirdPlatformConfig instance;
    /**
     * Holds the whole asset text, or an empty string when the file could not be read.
     */
    private final String mConfigData;

    private ThirdPlatformConfig(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufReader = null;
        try {
            inputStreamReader = new InputStreamReader(assetManager.open(configPath));
            bufReader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                // Lines are joined without separators, which does not change the parsed result
                // because JSON line breaks are only whitespace between tokens.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            Log.w(TAG, "IOException exception:", e);
            // Any partial read is thrown away, so a failed read leaves an empty config rather than
            // truncated JSON.
            stringBuilder = new StringBuilder();
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    Log.w(TAG, "IOException exception inputStreamReader:", e);
                }
            }
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    Log.w(TAG, "IOException exception bufferedReader:", e);
                }
            }
        }
        mConfigData = stringBuilder.toString();
    }

    /**
     * 获取单例
     *
     * @param context context
     * @return 实例
     */
    public static ThirdPlatformConfig getInstance(Context context) {
        // Only the first caller's context is used; contexts passed later are ignored once the
        // instance exists.
        if (instance == null) {
            synchronized (ThirdPlatformConfig.class) {
                if (instance == null) {
                    instance = new ThirdPlatformConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * 检测某个第三方平台是否支持
     *
     * @param thirdPlatformName 第三方平台名称
     * @return 是否支持
     */
    public boolean isSupport(String thirdPlatformName) {
        // An empty config, as left by a missing or unreadable asset, counts as supporting every
        // platform.
        if (TextUtils.isEmpty(mConfigData)) {
            return true;
        }

        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(mConfigData);
            // An absent key yields false; for example, with {"TPNS": true}, isSupport("TPNS") is
            // true and isSupport("Share") is false.
            return jsonObject.optBoolean(thirdPlatformName, false);
        } catch (JSONException e) {
            Log.w(TAG, "JSONException exception:", e);
        }

        // Reached only when the text is not valid JSON, so a corrupt file disables every platform,
        // whereas a missing one enables them all.
        return false;
    }
}
