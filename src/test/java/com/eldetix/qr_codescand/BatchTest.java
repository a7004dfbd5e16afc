/*
 * Tests batch scanning: the category list in ScanListActivity, the rows in StartScanActivity
 * filled by simulated camera scans, and note editing in NoteActivity. Each test writes through
 * ScanDao and RemarkDao directly, drives the screens with the AppTest helpers, and then checks
 * both the intents started and the data the DAOs return.
 */
package com.eldetix.qr_codescand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.eldetix.qr_codescand.activity.NoteActivity;
import com.eldetix.qr_codescand.activity.ScanListActivity;
import com.eldetix.qr_codescand.activity.StartScanActivity;
import com.eldetix.qr_codescand.db.dao.RemarkDao;
import com.eldetix.qr_codescand.db.dao.ScanDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

public class BatchTest extends AppTest {
	/**
	 * Both DAOs use the application context, so they read the same database the activities write.
	 */
	private final ScanDao scans = new ScanDao(RuntimeEnvironment.getApplication());
	private final RemarkDao categories = new RemarkDao(RuntimeEnvironment.getApplication());

	@Test
	public void categoriesAreMadeOnceOpenedAndDeletedWithTheirScans() throws Exception {
		categories.add("书");
		scans.add("书", "isbn");
		ScanListActivity list = Phone.start(ScanListActivity.class, new Intent());
		click(list, R.id.tv_scan_list);
		// An empty name is refused with a toast and a duplicate "书" is refused; only "药" is added
		// and opened.
		confirm("");
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		click(list, R.id.tv_scan_list);
		confirm("书");
		assertEquals("该分类已存在", ShadowToast.getTextOfLatestToast());
		click(list, R.id.tv_scan_list);
		confirm("药");
		assertEquals("药", started(list).getStringExtra("name"));
		// The new category is listed after the existing one.
		assertEquals(Arrays.asList("书", "药"), categories.getAllName());
		tapRow(list, R.id.lv_scan_list, 0, false);
		Intent open = started(list);
		assertEquals(StartScanActivity.class.getName() + " 书",
				open.getComponent().getClassName() + " " + open.getStringExtra("name"));
		// A long press followed by confirmation removes the category together with its scans.
		tapRow(list, R.id.lv_scan_list, 0, true);
		confirm(null);
		assertEquals(Arrays.asList("药"), categories.getAllName());
		assertTrue(scans.getAllContents("书").isEmpty());
		assertEquals(1, ((ListView) list.findViewById(R.id.lv_scan_list)).getAdapter().getCount());
	}

	@Test
	public void batchScanListsItsRowsOpensNotesByIdDeletesAndMails() throws Exception {
		// A scan in another category shows that deleting and mailing in "书" leave it alone.
		scans.add("别的", "other");
		ActivityController<StartScanActivity> controller = Robolectric.buildActivity(StartScanActivity.class,
				new Intent().putExtra("name", "书")).setup();
		StartScanActivity batch = controller.get();
		assertEquals("书", ((TextView) batch.findViewById(R.id.tv_title)).getText().toString());
		// Each pass opens the capture screen from bt_scan with the category extra, so the shown
		// code is saved under "书".
		for (String code : new String[] { "9787020", "9787111" }) {
			click(batch, R.id.bt_scan);
			CaptureActivity capture = Phone.launch(started(batch));
			Phone.show(capture, code, BarcodeFormat.QR_CODE);
		}
		// Pausing and resuming runs refresh, which lists the newly saved scans in the order they
		// were added.
		controller.pause().resume();
		ListView rows = batch.findViewById(R.id.lv_start_scan);
		assertEquals("9787111", rows.getAdapter().getItem(1));
		tapRow(batch, R.id.lv_start_scan, 1, false);
		Intent note = started(batch);
		assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
		// The id extra must be the database id of row 1, not the position 1.
		assertEquals("9787111 书 " + scans.getAllID("书").get(1),
				note.getStringExtra("notes") + " " + note.getStringExtra("type") + " " + note.getIntExtra("id", 0));
		tapRow(batch, R.id.lv_start_scan, 0, true);
		confirm(null);
		assertEquals(Arrays.asList("9787111"), scans.getAllContents("书"));
		assertEquals(Arrays.asList("other"), scans.getAllContents("别的"));
		Map<String, String> mail = mail(batch, R.id.bt_send, "a@b.cn");
		// The mail helper first checks that an empty address is refused. The message for one row
		// is its content followed by "\r\n<br>".
		assertEquals("a@b.cn 书 9787111\r\n<br>", mail.get("to") + " " + mail.get("subject") + " " + mail.get("msg"));
	}

	@Test
	public void notesAreShownEditedAndSavedByRowId() {
		scans.add("书", "first");
		scans.add("书", "second\n line");
		// The second row's id; its text contains a line break.
		int id = scans.getAllID("书").get(1);
		NoteActivity note = Phone.start(NoteActivity.class,
				new Intent().putExtra("notes", "second\n line").putExtra("type", "书").putExtra("id", id));
		// The shown text drops the line break: "second\n line" appears as "second line".
		assertEquals("second line", ((TextView) note.findViewById(R.id.tv_note)).getText().toString());
		((EditText) note.findViewById(R.id.edt_note_1)).setText(" 红 ");
		((EditText) note.findViewById(R.id.edt_note_3)).setText("3本");
		click(note, R.id.bt_save);
		// " 红 " is saved trimmed, the untouched middle field is saved as "", and the other row's
		// note stays null.
		assertEquals(Arrays.asList("红", "", "3本"), Arrays.asList(scans.getNoteByID(id)));
		assertEquals(null, scans.getNoteByID(scans.getAllID("书").get(0))[0]);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
	}
}
