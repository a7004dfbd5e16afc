/*
 * Holds process-wide static state and, when the application starts, gathers device and app details
 * into Meta's fields and Meta.infoMap. onCreate runs initSysInfo, which reads the stored user id
 * and cookies from the "eldetix" preferences, the package's version name, the device id from
 * TelephonyManager and build and locale details. getAppVersion also stores the version name in
 * versionName, which SettingActivity displays and compares. The other statics, such as bean,
 * pixels and the string fields, are left for other code to fill and read.
 */
package com.eldetix.qr_codescand.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.eldetix.qr_codescand.bean.Section;
import com.eldetix.qr_codescand.bean.UpdateBean;
import com.eldetix.qr_codescand.data.Meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DRApp extends Application {
	public static long contentLength;
	public static int[] pixels;
	public static String versionName;
	public static UpdateBean bean;

	public static List<Activity> activitystack = new ArrayList<Activity>();

	private static HashMap<String, Object> cachemap = new HashMap<String, Object>();

	private static ArrayList<Activity> activityStack = new ArrayList<Activity>();

	/**
	 * Creates the list again if it was set to null, then appends; the same activity can be added
	 * more than once.
	 */
	public static void putActivity(Activity act) {
		if (activityStack == null) {
			activityStack = new ArrayList<Activity>();
		}
		activityStack.add(act);
	}

	/****** 以下为public static 的成员变量 ******/
	public static List<Section> sections = new ArrayList<Section>();

	public static String image = null;
	public static String defaultName = null;
	public static String defaultPrice = null;
	public static String title = null;
	public static String footer = null;
	public static String url = null;
	public static String userAgent = null;
	public static String contentDisposition = null;
	public static String mimeType = null;

	// 感应器管理器
	public static SensorManager sensorManager;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// A NameNotFoundException from getAppVersion is only printed, so the app still starts,
			// but initSysInfo stops at that step and every entry it would add afterwards stays
			// unset, versionName included.
			initSysInfo();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onTerminate() {
		super.onTerminate();
	}

	public void onLowMemory() {
		super.onLowMemory();
	}

	private void initSysInfo() throws PackageManager.NameNotFoundException {
		// Each value is written both to its Meta field and to infoMap under the matching sys_ key.
		Meta.infoMap.put("sys_os", "Android");
		Meta.infoMap.put("sys_appKey", "YOUR_APP_KEY");
		// Also loads Meta.cookies from the "eldetix" preferences as a side effect.
		Meta.sys_user_pid = getSysUserPid();
		Meta.infoMap.put("sys_user_pid", Meta.sys_user_pid);
		Meta.sys_appVersion = getAppVersion();
		Meta.infoMap.put("sys_appVersion", Meta.sys_appVersion);
		Meta.sys_cfBundleId = getPackageName();
		Meta.infoMap.put("sys_cfBundleId", Meta.sys_cfBundleId);
		// MANUFACTURER is stored as the system name, and further down USER as the device name and
		// MODEL as both model and localized model.
		Meta.sys_systemName = android.os.Build.MANUFACTURER;
		Meta.infoMap.put("sys_systemName", Meta.sys_systemName);
		Meta.infoMap.put("sys_channel", Meta.sys_channel);
		Meta.sys_UDID = getUDID();
		Meta.infoMap.put("sys_UDID", Meta.sys_UDID);
		// Maps the SDK level to a release name; levels above 19 and unmatched ones report the
		// device's own release.
		switch (Build.VERSION.SDK_INT) {
		case 1:
			Meta.sys_systemVersion = "1.0";
			break;
		case 2:
			Meta.sys_systemVersion = "1.1";
			break;
		case 3:
			Meta.sys_systemVersion = "1.5";
			break;
		case 4:
			Meta.sys_systemVersion = "1.6";
			break;
		case 5:
			Meta.sys_systemVersion = "2.0";
			break;
		case 6:
			Meta.sys_systemVersion = "2.0.1";
			break;
		case 7:
			Meta.sys_systemVersion = "2.1";
			break;
		case 8:
			Meta.sys_systemVersion = "2.2";
			break;
		case 9:
			Meta.sys_systemVersion = "2.3";
			break;
		case 10:
			Meta.sys_systemVersion = "2.3.3";
			break;
		case 11:
			Meta.sys_systemVersion = "3.0";
			break;
		case 12:
			Meta.sys_systemVersion = "3.1";
			break;
		case 13:
			Meta.sys_systemVersion = "3.2";
			break;
		case 14:
			Meta.sys_systemVersion = "4.0";
			break;
		case 15:
			Meta.sys_systemVersion = "4.0.3";
			break;
		case 16:
			Meta.sys_systemVersion = "4.1.2";
			break;
		case 17:
			Meta.sys_systemVersion = "4.2.2";
			break;
		case 18:
			Meta.sys_systemVersion = "4.3";
			break;
		case 19:
			Meta.sys_systemVersion = "4.4";
			break;
		default:
			Meta.sys_systemVersion = Build.VERSION.RELEASE;
			break;
		}
		Meta.infoMap.put("sys_systemVersion", Meta.sys_systemVersion);
		Meta.sys_deviceName = android.os.Build.USER;
		Meta.infoMap.put("sys_deviceName", Meta.sys_deviceName);
		Meta.sys_model = android.os.Build.MODEL;
		Meta.infoMap.put("sys_model", Meta.sys_model);
		Meta.sys_localizedModel = android.os.Build.MODEL;
		Meta.infoMap.put("sys_localizedModel", Meta.sys_localizedModel);
		Meta.sys_userInterfaceIdiom = "10";
		Meta.infoMap.put("sys_userInterfaceIdiom", Meta.sys_userInterfaceIdiom);
		Meta.sys_token = "";
		Meta.infoMap.put("sys_token", Meta.sys_token);
		// Language and country come from the default locale at startup; onConfigurationChanged
		// only calls super, so later locale changes are not reflected here.
		Meta.sys_language = Locale.getDefault().getLanguage();
		Meta.infoMap.put("sys_language", Meta.sys_language);
		Meta.sys_locale = Locale.getDefault().getCountry();
		Meta.infoMap.put("sys_locale", Meta.sys_locale);
	}

	private String getUDID() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager.getDeviceId returns null when no device id is available, and that null
		// is stored as is.
		String deviceID = tm.getDeviceId();
		return deviceID;
	}

	@SuppressWarnings("unused")
	private String getMac() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	private String getAppVersion() throws PackageManager.NameNotFoundException {
		PackageManager pm = getPackageManager();
		PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
		// Side effect: fills the static versionName read by SettingActivity; getPackageInfo on the
		// app's own package name is the call that can throw.
		versionName = info.versionName;
		return versionName;
	}

	private String getSysUserPid() {
		SharedPreferences preferences = getSharedPreferences("eldetix",
				Context.MODE_PRIVATE);
		// With nothing stored yet, cookies becomes null and the returned id is "0".
		Meta.cookies = preferences.getString("cookies", null);
		return preferences.getString("sys_user_pid", "0");
	}

}
