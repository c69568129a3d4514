/*
 * Wraps the CrashSight crash-report SDK in a process-wide singleton that is driven by action
 * names. The first getInstance call builds a user strategy carrying the app version. Then, on the
 * UI thread, it picks the report server by region, reads the app id and optional debug flag from
 * string resources, and initializes CrashReport. action routes named requests with string
 * parameters to the setters, test crashes, custom exception posting and log upload. Most setters
 * log a ZLLog step code before forwarding to CrashReport.
 */
package com.zalmemex.crashsight;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.uqm.crashsight.crashreport.CrashReport;
import com.uqm.crashsight.crashreport.CrashSightLog;
import com.zalmemex.crashsight.utils.CrashSightLogStep;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

public class CrashSightManager {
	private static volatile CrashSightManager instance = null;
	private static final String COMMON_SDK_NO_ACTION = "COMMON_SDK_NO_ACTION";

	private CrashReport.UserStrategy mUserStrategy = null;

	/**
	 * Static one-to-one pass-throughs to CrashSightLog, one per level, used by the crashSightLog
	 * action.
	 */
	public static class CRASHSIGHTLogUpload {
		public static void v(String tag, String msg) {
			CrashSightLog.v(tag, msg);
		}
		public static void d(String tag, String msg) {
			CrashSightLog.d(tag, msg);
		}
		public static void i(String tag, String msg) {
			CrashSightLog.i(tag, msg);
		}
		public static void w(String tag, String msg) {
			CrashSightLog.w(tag, msg);
		}
		public static void e(String tag, String msg) {
			CrashSightLog.e(tag, msg);
		}

	}

	/**
	 * The Activity is used for runOnUiThread, while every SDK call here gets the application
	 * context instead.
	 */
	private CrashSightManager(final Activity context, final boolean overSea) {
		final Context newContext = context.getApplicationContext();
		ZLLog.getInstance().i(CrashSightLogStep.STEPCODE_CRASHSIGHT_INIT, "");

		if (null == mUserStrategy) {
			mUserStrategy = new CrashReport.UserStrategy(newContext);
			String appVersion = getAppVersion(newContext);
			ZLLog.getInstance().d(CrashSightLogStep.STEPCODE_CRASHSIGHT_SET_APP_VERSION, appVersion);
			mUserStrategy.setAppVersion(appVersion);
		}
		// runOnUiThread runs at once on the UI thread and otherwise posts the task, so from a
		// background thread initCrashReport may not have run yet when getInstance returns.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (overSea) {
					CrashReport.setServerUrl("https://android.crashsight.wetest.net/rqd/pb/async");
				} else {
					CrashReport.setServerUrl("https://android.crashsight.qq.com/rqd/pb/async");
				}
				// getIdentifier yields 0 when the CrashSight_appId string is absent, and getString
				// then throws, so this resource is required; unlike the debug flag it sits outside
				// the try.
				int resId = newContext.getResources().getIdentifier("CrashSight_appId","string", newContext.getPackageName());
				String appId = newContext.getString(resId);
				boolean isDebugMode = false;
				try {
					resId = newContext.getResources().getIdentifier("CrashSight_debugMode","string", newContext.getPackageName());
					// Only the exact value "true" enables debug mode; a missing resource lands in
					// the catch and leaves it false.
					isDebugMode = "true".equals(newContext.getResources().getString(resId));
				} catch (Exception e) {
					ZLLog.getInstance().d("no setting crashSight debug mode, use default value");
                }

				if (mUserStrategy == null) {
					CrashReport.initCrashReport(newContext, appId, isDebugMode);
				} else {
					CrashReport.initCrashReport(newContext, appId, isDebugMode, mUserStrategy);
				}
			}
		});

	}

	/**
	 * 获取实例
	 */
	public static CrashSightManager getInstance(Activity context, boolean overSea) {
		// Double-checked locking on the volatile field; only the first call's Activity and overSea
		// take effect, and later arguments are ignored.
		if (instance == null) {
			synchronized (CrashSightManager.class) {
				if (instance == null) {
					instance = new CrashSightManager(context, overSea);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns "" for every recognized name and COMMON_SDK_NO_ACTION for any other name.
	 */
	public String action(String name, HashMap<String, String> parmas, SDKInterface.CustomActionCallBack cb) {
		String result = "";
		if ("crashSightSetLogPath".equals(name)) {
			this.setLogPath(parmas.get("logPath"));
		} else if ("setCrashSightUserId".equals(name)) {
			this.setUserId(parmas.get("userId"));
		} else if ("crashSightSetAppVersion".equals(name)) {
			this.setAppVersion(parmas.get("appVersion"));
		} else if("crashSightTestCrash".equals(name)){
			String crashType = parmas.get("crashType");
			// An absent crashType means "java"; that and any unrecognized value fall to default,
			// which throws a RuntimeException on a fresh thread so the crash is uncaught there
			// rather than in the caller.
			if (crashType==null)   crashType="java";
			switch (crashType) {
				case "native":
					this.testNativeCrash();
					break;
				case "anr":
					this.testANRCrash();
					break;
				default:
					Thread temp_thread = new Thread(){
						public void run(){
							super.run();
							throw new RuntimeException("This is a Test Exception");
						}
					};
					temp_thread.start();
					break;
			}
		}else if("crashSightException".equals(name)){
			// "category" is taken out so it is not passed on as extra data
			String category = parmas.remove("category");
			String type = parmas.remove("type");
			String message = parmas.remove("message");
			String stack = parmas.remove("stack");
			// After the removals, only the remaining entries go as extra data, and the category id
			// is always 4 whatever category was sent.
			this.postException(4, type, message, stack, parmas);
		}else if ("crashSightLog".equals(name)) {
			String level = parmas.get("level");
			String tag = parmas.get("tag");
			String message = parmas.get("message");
			// Levels 1 to 4 map to e, w, i, d; a missing level becomes "5", and that or any other
			// value logs at v, e.g. "3" goes to i and "9" to v.
			if (level == null)          level = "5";
			switch (level) {
				case "1":
					CRASHSIGHTLogUpload.e(tag, message);
					break;
				case "2":
					CRASHSIGHTLogUpload.w(tag, message);
					break;
				case "3":
					CRASHSIGHTLogUpload.i(tag, message);
					break;
				case "4":
					CRASHSIGHTLogUpload.d(tag, message);
					break;
				default:
					CRASHSIGHTLogUpload.v(tag, message);
					break;
			}
		}else {
			return CrashSightManager.COMMON_SDK_NO_ACTION;
		}
		return result;
	}

	public static String getVersion(Context context){
		return CrashReport.getCrashSightVersion(context);
	}

	/**
	 * 配置APP版本号
	 */
	public void setAppVersion(String appVersion) {
		ZLLog.getInstance().d(CrashSightLogStep.STEPCODE_CRASHSIGHT_SET_APP_VERSION, appVersion);
		CrashReport.setAppVersion(appVersion);
	}

	/**
	 * 设置用户场景Tag
	 */
	public void setUserSceneTag(Context context, int userSceneTagId) {
		ZLLog.getInstance().d(CrashSightLogStep.STEPCODE_CRASHSIGHT_SET_USER_SCENE_TAG, "{tag=" + userSceneTagId + "}");
		CrashReport.setUserSceneTag(context, userSceneTagId);
	}

	/**
	 * 添加自定义数据到crashSight
	 */
	public void putUserData(Context context, String key, String value) {
		ZLLog.getInstance().d(CrashSightLogStep.STEPCODE_CRASHSIGHT_PUT_USER_DATA, "userkey=" + key + ",uservalue=" + value);
		CrashReport.putUserData(context, key, value);
	}

	/**
	 * 设置当前设备是否为开发设备
	 */
	public void setIsDevelopmentDevice(Context context, boolean isDeviceDev) {
		ZLLog.getInstance().d(CrashSightLogStep.STEPCODE_CRASHSIGHT_SET_IS_DEVELOPMENT_DEVICE, "{isdevelopmentdevice=" + isDeviceDev + "}");
		CrashReport.setIsDevelopmentDevice(context, isDeviceDev);
	}

	/**
	 * 配置用户ID
	 */
	public void setUserId(String userId) {
		ZLLog.getInstance().d(CrashSightLogStep.STEPCODE_CRASHSIGHT_SET_USERID, "{userid=" + userId + "}");
		CrashReport.setUserId(userId);
	}

	/**
	 * 上报捕获到的异常
	 */
	public void postCatchedException(Throwable e) {
		CrashReport.postCatchedException(e);
	}

	/**
	 * 上报自定义的异常
	 */
	public void postException(int categoryId, String name, String reason, String stackTrace, Map<String, String> extraData) {
		CrashReport.postException(categoryId, name, reason, stackTrace, extraData);
	}

	/**
	 * 测试代码，触发Java闪退上报
	 */
	public void testJavaCrash() {
		CrashReport.testJavaCrash();
	}

	public void testANRCrash() {
		CrashReport.testANRCrash();
	}

	public void testNativeCrash() {
		CrashReport.testNativeCrash(false, true,false);
	}

	public void setLogPath(String logPath) {
		if (logPath == null) {
			logPath = "";
		}
		CrashReport.setLogPath(logPath);
	}

	private String getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Joins name and code with a dot, e.g. versionName "1.2" and versionCode 5 give
			// "1.2.5"; on failure it returns "", which the constructor still sets as the app
			// version.
			return packageInfo.versionName + "." + packageInfo.versionCode;
		} catch (Exception e) {
			Log.e("CrashSightManager", "getAppVersion exception.", e);
			return "";
		}
	}
}
