package com.eldetix.qr_codescand;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.FeatureInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.eldetix.qr_codescand.app.DRApp;

import java.io.File;

/**
 * The host's part: Robolectric's phone has no IMEI, lists no features and has empty storage, so before DRApp starts
 * it gets an IMEI, its camera (like a phone without SMS) and the camera's DCIM/Camera folder.
 */
public class TestApp extends DRApp {
	@Override
	public void onCreate() {
		shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		FeatureInfo camera = new FeatureInfo();
		camera.name = "android.hardware.camera";
		shadowOf(getPackageManager()).addSystemAvailableFeature(camera);
		new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
		super.onCreate();
	}
}
