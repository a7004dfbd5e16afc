package com.eldetix.qr_codescand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: mvn -q test -Dtest=Launch -Dcode="TEXT" starts the app from its launcher under Robolectric, shows the
 * camera a QR code of TEXT and prints the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		CaptureActivity capture = Phone.launch(intent);
		Phone.settle();
		Phone.show(capture, System.getProperty("code", "http://example.com/"), BarcodeFormat.QR_CODE);
		Activity screen = Phone.next(capture);
		Phone.settle();
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.print(Phone.texts(screen));
	}
}
