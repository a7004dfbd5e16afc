package com.eldetix.qr_codescand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Each test gets its own local API server and helpers for what a user does on screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected FakeApi api;

	@Before
	public void startApi() throws Exception {
		api = new FakeApi();
		api.replies.put("scan/codeInfo.php",
				"<body><section title=\"t\"><info><key>扫描次数</key><value>1</value></info></section></body>");
	}

	@After
	public void stopApi() throws Exception {
		Phone.settle();
		api.close();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("eldetix", 0);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on a row, or a long press by touch, which must open nothing behind its dialog. */
	protected static void tapRow(Activity activity, int list, int position, boolean longPress) {
		ListView lv = activity.findViewById(list);
		shadowOf(lv).populateItems();
		if (longPress) {
			View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
			float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
			long down = SystemClock.uptimeMillis();
			lv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			lv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(started(activity));
		} else {
			shadowOf(lv).performItemClick(position);
		}
	}

	/** Types text into the latest dialog's field, if it has one, and presses its positive button. */
	protected static void confirm(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			((EditText) shadowOf(dialog).getView()).setText(text);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The mail action: refused with a toast without an address, then sent; returns what was posted. */
	protected Map<String, String> mail(Activity activity, int action, String address) throws Exception {
		click(activity, action);
		confirm("");
		Phone.settle();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		click(activity, action);
		confirm(address);
		Phone.settle();
		return api.last("system/mail.php");
	}

	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
