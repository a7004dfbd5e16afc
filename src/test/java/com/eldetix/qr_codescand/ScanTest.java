/*
 * Runs the whole scan path end to end. The launcher starts with its surface ready, a frame with
 * the rendered code goes to the camera's preview callback, and the screen the launcher then
 * requested is started. Each code kind is expected to open its own screen and be added to history.
 * A launch with a "name" extra instead files the code under that category and closes.
 */
package com.eldetix.qr_codescand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.eldetix.qr_codescand.activity.CardActivity;
import com.eldetix.qr_codescand.activity.MEcardActivity;
import com.eldetix.qr_codescand.activity.ResultActivity;
import com.eldetix.qr_codescand.db.dao.HistoryDao;
import com.eldetix.qr_codescand.db.dao.ScanDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class ScanTest extends AppTest {
	private static Activity scan(String text, BarcodeFormat format) throws Exception {
		CaptureActivity capture = Phone.launch(new Intent(Intent.ACTION_MAIN));
		Phone.show(capture, text, format);
		return Phone.next(capture);
	}

	@Test
	public void eachKindOfCodeOpensItsScreenAndIsKeptInHistory() throws Exception {
		Activity result = scan("http://a.com/路", BarcodeFormat.QR_CODE);
		assertTrue(result instanceof ResultActivity);
		assertEquals("http://a.com/路", result.getIntent().getStringExtra("result"));
		assertTrue(scan("BEGIN:VCARD\nVERSION:3.0\nN:Li\nEND:VCARD", BarcodeFormat.QR_CODE) instanceof CardActivity);
		assertTrue(scan("MECARD:N:Wang;TEL:1;;", BarcodeFormat.QR_CODE) instanceof MEcardActivity);
		assertEquals("6901234567892", scan("6901234567892", BarcodeFormat.EAN_13).getIntent().getStringExtra("result"));
		// History is expected in scan order. The vCard and MECARD entries are stored as 名片
		// followed by the N field (Li, Wang), and the other codes as their text.
		assertEquals(Arrays.asList("http://a.com/路", "名片Li", "名片Wang", "6901234567892"),
				new HistoryDao(RuntimeEnvironment.getApplication()).getLists());
	}

	@Test
	public void batchScanAddsToItsCategoryAndReturns() throws Exception {
		// The "name" extra makes this a batch scan. The code goes to ScanDao under 书架, the
		// launcher finishes at once without starting a screen, and the history stays empty.
		CaptureActivity capture = Phone.launch(new Intent().putExtra("name", "书架"));
		Phone.show(capture, "ISBN 7-02", BarcodeFormat.QR_CODE);
		assertTrue(capture.isFinishing());
		assertEquals(Arrays.asList("ISBN 7-02"), new ScanDao(capture).getAllContents("书架"));
		assertTrue(new HistoryDao(capture).getAllContents().isEmpty());
	}
}
