package com.eldetix.qr_codescand;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.eldetix.qr_codescand.app.DRApp;

/** The host's part: Robolectric's phone has no IMEI, so it gets one before DRApp reads it. */
public class TestApp extends DRApp {
	@Override
	public void onCreate() {
		shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		super.onCreate();
	}
}
