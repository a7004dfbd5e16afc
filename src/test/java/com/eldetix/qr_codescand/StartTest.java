/*
 * Tests the launcher's start-up. Launching fills Meta.infoMap with device info, starts the camera
 * preview and wires each button to its screen. Unless preferences already hold a pid, start-up
 * registers the device, stores the returned pid and sends it with later requests. It also checks
 * for updates unless the prompt setting is 0. Every post is checked for the expected signature.
 */
package com.eldetix.qr_codescand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.eldetix.qr_codescand.activity.ChartsActivity;
import com.eldetix.qr_codescand.activity.MEActivity;
import com.eldetix.qr_codescand.activity.MakeActivity;
import com.eldetix.qr_codescand.activity.ScanListActivity;
import com.eldetix.qr_codescand.activity.SettingActivity;
import com.eldetix.qr_codescand.app.DRApp;
import com.eldetix.qr_codescand.data.Meta;
import com.eldetix.qr_codescand.utils.UtilityTools;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.TreeMap;

public class StartTest extends AppTest {
	private static final String UPDATE = "<body><latestVersion>1.1</latestVersion><whattsNew>新功能</whattsNew>"
			+ "<alertUser>1</alertUser><url>http://dl.example/a.apk</url></body>";

	@Test
	public void startCollectsDeviceInfoPreviewsAndOpensEveryScreen() {
		CaptureActivity capture = Phone.launch(new Intent(Intent.ACTION_MAIN));
		// The IMEI comes from TestApp, which sets it before DRApp starts.
		assertEquals("860000000000001", Meta.infoMap.get("sys_UDID"));
		assertEquals("1.0", Meta.infoMap.get("sys_appVersion"));
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		// buttons and screens are parallel arrays, so entry i of one must match entry i of the
		// other.
		int[] buttons = { R.id.bt_make, R.id.bt_batch, R.id.bt_me, R.id.bt_charts, R.id.bt_setting };
		Class<?>[] screens = { MakeActivity.class, ScanListActivity.class, MEActivity.class, ChartsActivity.class,
				SettingActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(capture, buttons[i]);
			assertEquals(screens[i].getName(), started(capture).getComponent().getClassName());
		}
	}

	@Test
	public void newDeviceRegistersAndLaterRequestsCarryItsPidSigned() throws Exception {
		api.replies.put("system/deviceRegister.php", "<body><status>200</status><pid>4711</pid></body>");
		api.replies.put("system/versionCheck.php", UPDATE);
		Phone.launch(new Intent(Intent.ACTION_MAIN));
		Phone.settle();
		assertEquals("860000000000001", api.last("system/deviceRegister.php").get("sys_UDID"));
		assertEquals("4711", prefs().getString("sys_user_pid", null));
		// The version-check reply is expected to be parsed into the static DRApp.bean.
		assertEquals("1.1", DRApp.bean.getLatestVersion());
		assertEquals("http://dl.example/a.apk", DRApp.bean.getUrl());

		// A second launch reads the pid stored by the first, and it is expected in the lookup
		// started by the scan.
		CaptureActivity capture = Phone.launch(new Intent(Intent.ACTION_MAIN));
		Phone.show(capture, "hello", com.google.zxing.BarcodeFormat.QR_CODE);
		Phone.next(capture);
		Phone.settle();
		assertEquals("4711", api.last("scan/codeInfo.php").get("sys_user_pid"));
		// Each post's signature is recomputed. The "path" entry and the signature itself are left
		// out, the remaining keys are sorted by TreeMap, each key is followed by its value, and
		// the secret is appended before MD5 in upper case. For example, {b=2, a=1} is signed over
		// "a1b2" followed by the secret.
		for (Map<String, String> post : api.posts) {
			TreeMap<String, String> fields = new TreeMap<>(post);
			fields.remove("path");
			String signature = fields.remove("sys_signature");
			StringBuilder sb = new StringBuilder();
			fields.forEach((k, v) -> sb.append(k).append(v));
			assertEquals(new UtilityTools().MD5(sb + "YOUR_APP_SECRET").toUpperCase(), signature);
		}
	}

	@Test
	public void knownDeviceSkipsRegisterAndPromptOffSkipsUpdate() throws Exception {
		// A stored pid skips registration, and a prompt of 0 skips the version check, so neither
		// request should be posted.
		prefs().edit().putString("sys_user_pid", "9").putInt("prompt", 0).commit();
		Phone.launch(new Intent(Intent.ACTION_MAIN));
		Phone.settle();
		assertNull(api.last("system/deviceRegister.php"));
		assertNull(api.last("system/versionCheck.php"));
	}
}
