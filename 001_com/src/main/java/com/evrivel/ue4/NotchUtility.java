/*
 * Decides once per NotchUtility instance whether the screen has a notch and how tall it is in
 * pixels, by picking a manufacturer-specific INotchConfig strategy. The first call to
 * isNotchScreen or getNotchHeight runs checkNotchConfig, which asks DeviceBrandTools about the
 * device and, on API level O or higher, creates the first matching subclass; otherwise it creates
 * NotchConfig_Dummy. Later calls reuse that strategy and ignore the SDK argument. Detection reads
 * system properties by reflection, vendor helper classes, system features and framework resources,
 * and most failures turn into false or 0 rather than exceptions.
 */
package com.evrivel.ue4;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;

import java.lang.reflect.Method;

public class NotchUtility {
	private static final String TAG = "UE4";
	private static Logger UELog = new Logger(TAG);

	/**
	 * Shared helper that reads system properties by reflection and classifies the device either
	 * from those properties or from Build.MANUFACTURER.
	 */
	private static class DeviceBrandTools {

		private static DeviceBrandTools sDeviceBrandTools = null;
		private Method getStringProperty;

		/**
		 * The second null check inside the lock stops two threads that both saw null from each
		 * creating an instance.
		 */
		public static DeviceBrandTools getInstance() {
			if (sDeviceBrandTools == null) {
				synchronized (DeviceBrandTools.class) {
					if (sDeviceBrandTools == null) {
						sDeviceBrandTools = new DeviceBrandTools();
					}
				}
			}
			return sDeviceBrandTools;
		}

		/**
		 * Returns null, after logging, when clazz is null or it has no public get(String) method.
		 */
		private Method getMethod(Class clazz) {
			if (clazz != null) {
				try {
					return clazz.getMethod("get", String.class);
				} catch (Exception e) {
					UELog.error(e.getMessage());
				}
			}
			return null;
		}

		/**
		 * Falls back to the system class loader and returns null only when both loaders fail.
		 */
		private Class getClass(String className) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				UELog.error(e.getMessage());
				try {
					return ClassLoader.getSystemClassLoader().loadClass(className);
				} catch (ClassNotFoundException e1) {
					UELog.error(e1.getMessage());
					return null;
				}
			}
		}

		/**
		 * A null key, a missing class or method, a null result or any exception all yield "", so
		 * callers can only test for emptiness. Non-null values are trimmed.
		 */
		public final String getSystemProperty(String key) {
			if (key == null) {
				return "";
			}
			String ret;
			try {
				Class clazz = getClass("android.os.SystemProperties");
				Method method = getMethod(clazz);
				getStringProperty = method;
				ret = (String) (method != null ? method.invoke(null, key) : null);

				if (ret != null) {
					ret = ret.trim();
				} else {
					ret = "";
				}
			} catch (Exception e) {
				ret = "";
			}

			return ret;
		}

		/**
		 * Any non-empty value counts, whatever it says; isVivo below works the same way on its own
		 * property.
		 */
		public final boolean isMiui() {
			String manufacturer = getSystemProperty("ro.miui.ui.version.name");
			UELog.debug("NotchConfig: isMiui manufacturer=" + manufacturer);
			if (!TextUtils.isEmpty(manufacturer)) {
				return true;
			}
			return false;
		}

		public final boolean isVivo() {
			String manufacturer = getSystemProperty("ro.vivo.os.name");
			UELog.debug("NotchConfig: isVivo manufacturer=" + manufacturer);
			if (!TextUtils.isEmpty(manufacturer)) {
				return true;
			}
			return false;
		}

		/**
		 * Case-sensitive substring test on the manufacturer, unlike isOppo and isSamsung, which
		 * need a whole-string match ignoring case.
		 */
		public final boolean isHuaWei() {
			String manufacturer = android.os.Build.MANUFACTURER;
			UELog.debug("NotchConfig: isHuaWei manufacturer=" + manufacturer);
			if (!TextUtils.isEmpty(manufacturer)) {
				if (manufacturer.contains("HUAWEI")) {
					return true;
				}
			}

			return false;
		}

		public final boolean isOppo() {
			String manufacturer = android.os.Build.MANUFACTURER;
			UELog.debug("NotchConfig: isOppo manufacturer=" + manufacturer);
			if ("oppo".equalsIgnoreCase(manufacturer)) {
				return true;
			}
			return false;
		}

		public final boolean isSamsung() {
			String manufacturer = android.os.Build.MANUFACTURER;
			UELog.debug("NotchConfig: isSamsung manufacturer=" + manufacturer);
			if ("samsung".equalsIgnoreCase(manufacturer)) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Base strategy whose defaults report no notch and height 0. statusBarHeight caches the
	 * computed value per instance, with -1 meaning not yet computed.
	 */
	private abstract class INotchConfig {
		private int statusBarHeight = -1;

		/**
		 * Rounds to the nearest pixel: at density 2.75, 25dp gives 25 * 2.75 + 0.5 = 69.25, which
		 * the cast truncates to 69.
		 */
		private int dip2px(Context context, float dpValue) {
			float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5F);
		}

		public boolean isNotchScreen(Window window) {
			UELog.debug("isNotchScreen: INotchConfig");
			return false;
		}

		public int getNotchHeight(Window window) {
			return 0;
		}

		/**
		 * Tries the framework status_bar_height dimen by identifier, then the internal dimen id by
		 * reflection, then 25dp, and caches the first result so later calls skip the lookups.
		 */
		public int getStatusBarHeight(Context context) {
			if (statusBarHeight != -1) {
				return statusBarHeight;
			}

			int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
			}

			// Reached only when the identifier lookup found nothing. The finally block stores the
			// size found, or 0 on any failure, so the field never stays -1.
			if (statusBarHeight < 0) {
				int dimension = 0;
				try {
					Class clazz = Class.forName("com.android.internal.R$dimen");
					Object object = clazz.newInstance();
					int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
					dimension = context.getResources().getDimensionPixelSize(height);
				} catch (Exception e) {
				} finally {
					statusBarHeight = dimension;
				}
			}


			if (statusBarHeight < 0) {
				statusBarHeight = dip2px(context, 25.0f);
			}
			return statusBarHeight;
		}

		/**
		 * Only a stored value of 1 counts as hidden; a missing setting reads as 0.
		 */
		boolean isHideNotch(Context context) {
			int hide = Settings.Global.getInt(context.getContentResolver(), "force_black", 0);
			return hide == 1;
		}
	}


	/**
	 * Used when the SDK is below O or no manufacturer check matches.
	 */
	public class NotchConfig_Dummy extends INotchConfig {
		@Override
		public boolean isNotchScreen(Window window) {
			UELog.debug("isNotchScreen: NotchConfig_Dummy");
			return false;
		}

		@Override
		public int getNotchHeight(Window window) {
			return 0;
		}
	}


	private class NotchConfig_Huawei extends INotchConfig {

		@Override
		public boolean isNotchScreen(Window window) {
			UELog.debug("isNotchScreen: NotchConfig_Huawei");
			try {
				// Loads the vendor helper through the window's class loader. invoke ignores the
				// receiver for static methods, so passing clazz has no effect. Any Throwable gives
				// false.
				Class clazz = window.getContext().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
				Method method = clazz.getMethod("hasNotchInScreen");
				return (Boolean) method.invoke(clazz);
			} catch (ClassNotFoundException e) {
				UELog.debug("hasNotchInScreen ClassNotFoundException");
			} catch (NoSuchMethodException e) {
				UELog.debug("hasNotchInScreen NoSuchMethodException");
			} catch (Exception e) {
				UELog.debug("hasNotchInScreen Exception");
			} catch (Throwable e) {
			}
			return false;
		}

		@Override
		public int getNotchHeight(Window window) {
			if (!isNotchScreen(window)) {
				return 0;
			}

			// Defaults to {0, 0} so ret[1] is 0 if the call fails. Because the return sits in
			// finally, the method returns the second element of whatever array was last assigned,
			// even when an exception was thrown.
			int[] ret = new int[]{0, 0};
			try {
				Class clazz = window.getContext().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
				Method method = clazz.getMethod("getNotchSize");
				ret = (int[]) method.invoke(clazz);
			} catch (ClassNotFoundException e) {

			} catch (NoSuchMethodException e) {

			} catch (Exception e) {

			} finally {
				return ret[1];
			}
		}
	}


	private class NotchConfig_Vivo extends INotchConfig {

		private Class mClass;
		private Method mMethod;

		@Override
		public boolean isNotchScreen(Window window) {
			UELog.debug("isNotchScreen: NotchConfig_Vivo");
			if (window == null) {
				return false;
			}
			ClassLoader classLoader = window.getContext().getClassLoader();
			try {
				// Fields are reassigned on every call. The constant 0x00000020 is passed to
				// isFeatureSupport unchanged, and any Throwable gives false.
				mClass = classLoader.loadClass("android.util.FtFeature");
				mMethod = mClass.getMethod("isFeatureSupport", int.class);
				return (boolean) mMethod.invoke(mClass, 0x00000020);
			} catch (Throwable e) {

			}
			return false;
		}

		@Override
		public int getNotchHeight(Window window) {
			// No height API is used here; the status bar height stands in for the notch height, as
			// in NotchConfig_Oppo and NotchConfig_Samsung.
			if (!isNotchScreen(window)) {
				return 0;
			}
			Context context = window.getContext();
			return getStatusBarHeight(context);
		}
	}


	private class NotchConfig_Miui extends INotchConfig {
		@Override
		public boolean isNotchScreen(Window window) {
			UELog.debug("isNotchScreen: NotchConfig_Miui");
			// Only the exact value "1" counts. A missing property reads as "", which gives false,
			// and the window is not consulted.
			return "1".equals(DeviceBrandTools.getInstance().getSystemProperty("ro.miui.notch"));
		}

		@Override
		public int getNotchHeight(Window window) {
			if (!isNotchScreen(window)) {
				return 0;
			}

			// This check runs only after isNotchScreen, which in this class ignores the window.
			if (window == null) {
				return 0;
			}

			Context context = window.getContext();
			// When the force_black setting is 1, the status bar height is returned instead of the
			// notch dimen.
			if (isHideNotch(window.getContext()))
				return getStatusBarHeight(context);

			return getRealNotchHeight(context);
		}

		/**
		 * Prefers the framework notch_height dimen and falls back to the status bar height when
		 * its identifier is 0.
		 */
		private int getRealNotchHeight(Context context) {
			int notchHeight = 0;
			int resId = context.getResources().getIdentifier("notch_height", "dimen", "android");
			if (resId > 0) {
				notchHeight = context.getResources().getDimensionPixelSize(resId);
			} else {
				notchHeight = getStatusBarHeight(context);
			}
			return notchHeight;
		}
	}


	private class NotchConfig_Oppo extends INotchConfig {

		@Override
		public boolean isNotchScreen(Window window) {
			UELog.debug("isNotchScreen: NotchConfig_Oppo");
			if (window == null) {
				return false;
			}
			Context context = window.getContext();
			// Relies on a declared system feature only; no vendor class is loaded.
			return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
		}

		@Override
		public int getNotchHeight(Window window) {
			if (!isNotchScreen(window)) {
				return 0;
			}
			return getStatusBarHeight(window.getContext());
		}
	}


	private class NotchConfig_Samsung extends INotchConfig {

		@Override
		public boolean isNotchScreen(Window window) {
			UELog.debug("isNotchScreen: NotchConfig_Samsung");
			if (window == null) {
				return false;
			}

			boolean ret = false;
			try {
				Context context = window.getContext();
				Resources resources = context.getResources();
				// Any non-empty cutout spec string counts as a notch; its contents are not parsed.
				int resId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
				String cutoutSpec = null;
				if (resId > 0) {
					cutoutSpec = resources.getString(resId);
				}
				if (cutoutSpec != null && !TextUtils.isEmpty(cutoutSpec)) {
					ret = true;
				}
			} catch (Exception e) {

			}
			return ret;
		}

		@Override
		public int getNotchHeight(Window window) {
			if (!isNotchScreen(window)) {
				return 0;
			}
			return getStatusBarHeight(window.getContext());
		}
	}

	/**
	 * Null until the first checkNotchConfig call, then fixed for the life of this NotchUtility.
	 */
	private INotchConfig notchScreenSupport;

	/**
	 * Only the SDK value passed on the first call to this method or getNotchHeight affects which
	 * strategy is chosen.
	 */
	public boolean isNotchScreen(int CURRENT_SDK, Window window) {
		UELog.debug("isNotchScreen: ===== ");
		checkNotchConfig(CURRENT_SDK, window);
		return notchScreenSupport.isNotchScreen(window);
	}

	public int getNotchHeight(int CURRENT_SDK, Window window) {
		checkNotchConfig(CURRENT_SDK, window);
		return notchScreenSupport.getNotchHeight(window);
	}

	private void checkNotchConfig(int CURRENT_SDK, Window window) {
		if (notchScreenSupport != null) {
			UELog.debug("checkNotchConfig:already inited.");
			return;
		}
		DeviceBrandTools deviceBrandTools = DeviceBrandTools.getInstance();
		// Below O every device gets the dummy. The checks run in order, so a device that matches
		// several gets the first: isHuaWei is tried before the property-based isMiui and isVivo.
		if (CURRENT_SDK >= Build.VERSION_CODES.O) {
			UELog.debug("checkNotchConfig:CURRENT_SDK = " + CURRENT_SDK);
			if (deviceBrandTools.isHuaWei()) {
				notchScreenSupport = new NotchConfig_Huawei();
				UELog.debug("check result:NotchConfig_Huawei");
				return;
			} else if (deviceBrandTools.isMiui()) {
				notchScreenSupport = new NotchConfig_Miui();
				UELog.debug("check result:NotchConfig_Miui");
				return;
			} else if (deviceBrandTools.isVivo()) {
				notchScreenSupport = new NotchConfig_Vivo();
				UELog.debug("check result:NotchConfig_Vivo");
				return;
			} else if (deviceBrandTools.isOppo()) {
				notchScreenSupport = new NotchConfig_Oppo();
				UELog.debug("check result:NotchConfig_Oppo");
				return;
			} else if (deviceBrandTools.isSamsung()) {
				notchScreenSupport = new NotchConfig_Samsung();
				UELog.debug("check result:NotchConfig_Samsung");
				return;
			}
		}
		notchScreenSupport = new NotchConfig_Dummy();
		UELog.debug("check result:NotchConfig_Dummy");
	}
};
