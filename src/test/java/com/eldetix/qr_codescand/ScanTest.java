package com.eldetix.qr_codescand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.eldetix.qr_codescand.activity.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	@Test
	public void urlOpensResult() throws Exception {
		CaptureActivity capture = Phone.launch(new Intent(Intent.ACTION_MAIN));
		Phone.show(capture, "http://a.com/中文", BarcodeFormat.QR_CODE);
		Activity next = Phone.next(capture);
		assertTrue(next instanceof ResultActivity);
		assertEquals("http://a.com/中文", next.getIntent().getStringExtra("result"));
		System.out.println(Phone.texts(next));
	}
}
