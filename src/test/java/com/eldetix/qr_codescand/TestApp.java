package com.eldetix.qr_codescand;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.FeatureInfo;
import android.telephony.TelephonyManager;

import com.eldetix.qr_codescand.app.DRApp;

/**
 * The host's part: Robolectric's phone has no IMEI and lists no features, so before DRApp starts it gets an IMEI
 * and its camera, like a phone without SMS.
 */
public class TestApp extends DRApp {
	@Override
	public void onCreate() {
		shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		FeatureInfo camera = new FeatureInfo();
		camera.name = "android.hardware.camera";
		shadowOf(getPackageManager()).addSystemAvailableFeature(camera);
		super.onCreate();
	}
}
