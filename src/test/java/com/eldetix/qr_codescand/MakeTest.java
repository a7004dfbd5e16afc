/*
 * Tests code making: form input in OnlyActivity, storage through ProductDao, display, saving,
 * mailing and back navigation in MakeCodeActivity, and the saved-code list in MakeActivity.
 * decoded reads DRApp.pixels, the last rendered 400 by 400 image, back into text with a QR reader.
 * This checks what was actually encoded, not just what was typed.
 */
package com.eldetix.qr_codescand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.eldetix.qr_codescand.activity.MakeActivity;
import com.eldetix.qr_codescand.activity.MakeCodeActivity;
import com.eldetix.qr_codescand.activity.OnlyActivity;
import com.eldetix.qr_codescand.app.DRApp;
import com.eldetix.qr_codescand.db.dao.ProductDao;
import com.eldetix.qr_codescand.utils.UtilityTools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

public class MakeTest extends AppTest {
	/**
	 * Ids of the card form's fields, in the same order as the values in the card test.
	 */
	private static final int[] CARD = { R.id.et_only_name, R.id.et_only_company, R.id.et_only_position,
			R.id.et_only_phone, R.id.et_only_email, R.id.et_only_web1, R.id.et_only_add, R.id.et_only_note };

	private static String decoded() throws Exception {
		// The 400 by 400 size matches the pixel array that qr_code produces.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400,
				DRApp.pixels)))).getText();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void webCodeIsSavedEncodedAndShownAndAnEmptyOneRefused() throws Exception {
		MakeActivity make = Phone.start(MakeActivity.class, new Intent());
		click(make, R.id.tv_make_code);
		// Item 0 of the chooser opens the web form, which has the et_only_web field.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		OnlyActivity only = (OnlyActivity) Phone.next(make);
		click(only, R.id.bt_only_txt);
		// An empty form shows a toast and starts nothing.
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(started(only));
		((EditText) only.findViewById(R.id.et_only_web)).setText("http://a.com/二维码");
		click(only, R.id.bt_only_txt);
		// The code is stored before it is shown.
		assertEquals(Arrays.asList("http://a.com/二维码"), new ProductDao(only).getAllContents());
		MakeCodeActivity code = (MakeCodeActivity) Phone.next(only);
		assertEquals("http://a.com/二维码", decoded());
		assertEquals("http://a.com/二维码", text(code, R.id.et_make_code_edt));
	}

	@Test
	public void editingACardRefillsEveryFieldSoSavingAgainKeepsIt() throws Exception {
		// Key 2 opens the card form.
		OnlyActivity only = Phone.start(OnlyActivity.class, new Intent().putExtra("key", 2));
		// The last value contains a colon, which checks that fields survive the "label:value" text
		// intact.
		String[] values = { "Ann", "Eld", "经理", "138", "a@b.cn", "http://a.com", "青岛路1号", "带:冒号" };
		for (int i = 0; i < CARD.length; i++) {
			((EditText) only.findViewById(CARD[i])).setText(values[i]);
		}
		click(only, R.id.bt_only_txt);
		MakeCodeActivity code = (MakeCodeActivity) Phone.next(only);
		String card = code.getIntent().getStringExtra("value");
		assertTrue(text(code, R.id.et_make_code_edt).contains("网址:http://a.com\n"));
		click(code, R.id.tv_make_code_edit);
		only = (OnlyActivity) Phone.next(code);
		for (int i = 0; i < CARD.length; i++) {
			assertEquals(values[i], text(only, CARD[i]));
		}
		click(only, R.id.bt_only_txt);
		// Saving the refilled form unchanged gives the same text and adds no second stored row.
		assertEquals(card, started(only).getStringExtra("value"));
		assertEquals(1, new ProductDao(only).getAllContents().size());
	}

	@Test
	public void madeCodeIsReportedSavedMailedAndLeadsBack() throws Exception {
		api.replies.put("system/QRGenerator.php", "<body><image>http://img.example/1.png</image></body>");
		// Pixels are set before the screen starts, because MakeCodeActivity shows DRApp.pixels.
		DRApp.pixels = UtilityTools.qr_code("hi", com.google.zxing.BarcodeFormat.QR_CODE);
		MakeCodeActivity code = Phone.start(MakeCodeActivity.class, new Intent().putExtra("key", 1).putExtra("value", "hi"));
		Phone.settle();
		// Opening the screen sends the text to QRGenerator and keeps the image URL it returns.
		assertEquals("hi", api.last("system/QRGenerator.php").get("text"));
		assertEquals("http://img.example/1.png", DRApp.image);
		assertNotNull(((ImageView) code.findViewById(R.id.img_make_code_img)).getDrawable());
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		click(code, R.id.tv_make_code_save);
		// Saving writes a file ending in "scan.jpg" to DCIM/Camera.
		assertTrue(camera.list()[0].endsWith("scan.jpg"));
		assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
		Map<String, String> mail = mail(code, R.id.tv_make_code_email, "b@c。cn");
		assertEquals("b@c.cn http://img.example/1.png", mail.get("to") + " " + mail.get("msg"));
		click(code, R.id.bt_back);
		Intent back = started(code);
		assertEquals(MakeActivity.class.getName(), back.getComponent().getClassName());
		// Back starts MakeActivity with FLAG_ACTIVITY_CLEAR_TOP as its only flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
	}

	@Test
	public void savedCodesListWithDatesReopenAndDeleteAfterConfirm() throws Exception {
		ProductDao dao = new ProductDao(RuntimeEnvironment.getApplication());
		dao.add("1", "第一");
		dao.add("0", "http://b.com");
		MakeActivity make = Phone.start(MakeActivity.class, new Intent());
		ListView list = make.findViewById(R.id.lv_list);
		assertEquals("http://b.com", list.getAdapter().getItem(1));
		tapRow(make, R.id.lv_list, 1, false);
		// Each row shows its date as yyyy-MM-dd HH:mm.
		assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.tv_make_item_small)).getText().toString()
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		Intent open = started(make);
		assertEquals("http://b.com 0", open.getStringExtra("value") + " " + open.getIntExtra("key", -1));
		assertEquals("http://b.com", decoded());
		tapRow(make, R.id.lv_list, 0, true);
		// The long press alone deletes nothing; only the confirmation does.
		assertEquals(2, dao.getAllContents().size());
		confirm(null);
		assertEquals(Arrays.asList("http://b.com"), dao.getAllContents());
		assertEquals(1, list.getAdapter().getCount());
	}
}
