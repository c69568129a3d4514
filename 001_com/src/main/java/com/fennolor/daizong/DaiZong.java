/*
 * Declares static native entry points that the "daizong" native library implements; the static
 * block loads that library when the class is first initialized. DaizongManager calls setActivity,
 * initZLSDK and dzInit in that order before any of the logging calls, and calls the three
 * transaction setters just before each dzLogEvent.
 */
package com.fennolor.daizong;

import android.content.Context;
import android.util.Log;

public class DaiZong {


    static {
        try {
            // Runs once, at class initialization, so the library is bound before any native method
            // below is first called.
            System.loadLibrary("daizong");
        } catch(Exception e) {
            Log.w("daizong", e.toString());
        }
    }
	
	/**
	 * DaizongManager passes its Activity here, before initZLSDK and dzInit.
	 */
	public static native void  setActivity(Context context);

	public static native void  initZLSDK();
	
	public static native boolean dzZLSetSdkParams(String url, String extInfo, String adid, String visitor);
	
	/**
	 * DaizongManager passes "config/daizong_config.xml" as the first argument and the app's
	 * external files directory path as the second.
	 */
	public static native void  dzInit(String Appname, String ExtDir);
	
	//PCAdId
	public static native void dzSetPCAdId(String PCAdId);
	
	//CAID
	public static native void dzSetCAID(String CAID, String PCAdId);
	
	//CTVPlatform
	public static native void dzSetCTVPlatform(String CTVPlatform);
	
	//PLATFORM
	public static native void dzSetChannel(int Platform);
	
	//SubChannel
	public static native void dzSetSubChannel(int SubChannel);
	
	//PLATFORM
	public static native void dzSetChannelString(String ChannelString);
	
	//SubChannel
	public static native void dzSetSubChannelString(String SubChannelString);
	
	//UserId
	public static native void dzSetUserId(String userId);
	
	//RoleId
	public static native void dzSetRoleId(String roleId);
	
	//RoleLevel
	public static native void dzSetRoleLevel(int roleLevel);
	
	/**
	 * DaizongManager calls this with the ActiveType codes "1000", "1003", "1" and "2", always with
	 * an empty DeviceToken and DeviceId.
	 */
	public static native boolean dzLogDeviceActive(String ActiveType, String DeviceToken, String DeviceId);
	
	//TransactionId
	public static native void dzSetTransactionId(String TransactionId);
	
	//CurrencyType
	public static native void dzSetCurrencyType(String CurrencyType);
	
	//CurrencyAmount
	public static native void dzSetCurrencyAmount(String CurrencyAmount);

	/**
	 * DaizongManager passes a JSON object string built from the caller's data map as ExtraInfo.
	 */
	public static native boolean dzLogEvent(String EventId, String ExtraInfo);
	
	public static native void reSetDeviceId(String deviceId, String res);
	
	public static native void reSetOAID(String oaidId);
	
	public static native void reSetGoogleAdId(String googleAdId);
	
	public static native void reSetAdjustId(String adjustId, String res);
	
	/**
	 * DaizongManager passes a JSON object string holding the OAID as the second argument.
	 */
	public static native boolean dzLogAdDeviceId(String deviceId, String ImsiMd5);
	
	//步骤上报
	public static native boolean dzLogStepLogReport(String stepID, String extraInfo, String jsonClubInfo);
       
	//步骤上报
	public static native boolean dzLogZLSDKStepLogReport(String stepID, String extraInfo, String extraInfo2, String jsonClubInfo);
	
	
	//设置 AppId
	public static native void dzSetAdAppId(String adAppId);
	
	//设置 GPU 类型
	public static native void reSetGpuType(String Gpu);
	
	public static native int dzLogPing(String Url, int TimeOut);
}
