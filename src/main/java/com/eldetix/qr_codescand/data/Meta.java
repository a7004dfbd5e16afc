/*
 * Process-wide static values: fixed ids and app keys, mutable device and session strings filled in
 * at run time, one shared ordered map and integer status codes. Every field is static, so all
 * callers read and write the same copy.
 */
package com.eldetix.qr_codescand.data;

import java.util.LinkedHashMap;

public class Meta {
	public static final String ADMOB_ID = "YOUR_ADMOB_ID";
	public static final String AD_ID = "YOUR_ADMOB_ID";

	public static String defaultCity = "青岛";
	public static String TAG = "QR_CodeScanD";

	/**
	 * cookies and user_name start as empty strings, while most other session fields start as null
	 * until assigned.
	 */
	public static String cookies = "";
	public static String user_name = "";
	public static String sys_signature;

	public static String sys_UDID;
	public static String sys_MAC;
	/**
	 * The user pid starts as "0" until a real one is assigned.
	 */
	public static String sys_user_pid = "0";

	public static String sys_appVersion;
	public static String sys_channel = "dev360";
	public static String sys_deviceName;
	public static String sys_model;
	public static String sys_localizedModel;
	public static String sys_systemVersion;
	public static String sys_systemName;
	public static String sys_userInterfaceIdiom;

	public static String sys_timeStamp;
	public static String sys_language;
	public static String sys_locale;

	public static final String sys_appKey = "YOUR_APP_KEY";
	public static final String sys_appSecret = "YOUR_APP_SECRET";
	public static final String sys_api_version = "1.2.3";
	public static final String sys_os = "Android";
	/**
	 * LinkedHashMap keeps insertion order, so iterating it yields entries in the order they were
	 * put.
	 */
	public static LinkedHashMap<String, String> infoMap = new LinkedHashMap<String, String>();

	public static String sys_token;
	public static String sys_cfBundleId;

	/**
	 * Numeric status codes compared against server replies.
	 */
	public static final int STATUS_SUCCESS = 200;
	public static final int STATUS_FAILED = 300;
	public static final int STATUS_RESET = 401;
	public static final int STATUS_TIMEOUT = 404;
}
