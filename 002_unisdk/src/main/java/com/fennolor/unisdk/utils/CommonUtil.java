/*
 * Static helpers that look up string and boolean resources by name in the calling activity's
 * package and parse numeric text, each returning the caller's default instead of throwing when the
 * lookup or parse fails.
 */
package com.fennolor.unisdk.utils;

import android.app.Activity;
import android.util.Log;

import com.fennolor.unisdk.CommonSDK;

public class CommonUtil {
    /**
     * Warnings from these helpers are logged under CommonSDK's simple name, not this class's.
     */
    private static final String TAG = CommonSDK.class.getSimpleName();

    /**
     * 根据给定的resName获取对应的字符串资源,如果发生异常,返回defaultString
     */
    public static String getResStringByName(Activity act, String resName, String defaultString) {
        String ret = defaultString;
        try {
            // For an unknown name getIdentifier returns 0, so the next call throws
            // Resources.NotFoundException and the catch keeps defaultString.
            int resId = act.getResources().getIdentifier(resName, "string", act.getPackageName());
            ret = act.getString(resId);
        } catch (Exception e) {
            Log.w(TAG, "getResStringByName exists exception", e);
        }
        return ret;
    }

    /**
     * 根据给定的resName获取对应的布尔资源,如果发生异常,返回defaultBoolean
     */
    public static boolean getResBooleanByName(Activity act, String resName, boolean defaultBoolean) {
        boolean ret = defaultBoolean;
        try {
            // The same 0-id fallback applies, leaving defaultBoolean.
            int resId = act.getResources().getIdentifier(resName, "bool", act.getPackageName());
            ret = act.getResources().getBoolean(resId);
        } catch (Exception e) {
            Log.w(TAG, "getResBooleanByName exists exception", e);
        }
        return ret;
    }

    /**
     * 将number字符串转换为int,如果发生转换异常,返回defaultValue
     */
    public static int strToInt(String number, int defaultValue) {
        int rst = defaultValue;
        try {
            // Null, empty or out-of-range text such as "2147483648" throws NumberFormatException,
            // so it yields defaultValue.
            rst = Integer.parseInt(number);
        } catch (NumberFormatException e) {}
        return rst;
    }

    /**
     * 将number字符串转换为long,如果发生转换异常,返回defaultValue
     */
    public static long strToLong(String number, long defaultValue) {
        long rst = defaultValue;
        try {
            rst = Long.parseLong(number);
        } catch (NumberFormatException e) {}
        return rst;
    }

    /**
     * 将number字符串转换为float,如果发生转换异常,返回defaultValue
     */
    public static float strToFloat(String number, float defaultValue) {
        float rst = defaultValue;
        try {
            // Unlike the int and long parsers, a null string throws NullPointerException here.
            rst = Float.parseFloat(number);
        } catch (NumberFormatException | NullPointerException e) {}
        // Overflowing text such as "1e50" parses to Infinity, which is returned instead of
        // defaultValue.
        return rst;
    }
}
