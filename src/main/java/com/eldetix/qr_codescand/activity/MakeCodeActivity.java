/*
 * Shows the QR image held in DRApp.pixels and the encoded text, and offers saving to the gallery,
 * sending by mail and editing. onCreate reads key and value from the intent; for key 2 it rewrites
 * the contact lines as labelled lines, and on a worker thread it posts the stored user pid and the
 * text to "system/QRGenerator.php" through Protocol. The mail action posts DRApp.image to
 * "system/mail.php" through UploadCode. The edit action reopens OnlyActivity with the same key and
 * value and flag 1, so the form is refilled from value. Callers must fill DRApp.pixels with at
 * least 400 × 400 entries before starting this activity.
 */
package com.eldetix.qr_codescand.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetix.qr_codescand.R;
import com.eldetix.qr_codescand.app.DRApp;
import com.eldetix.qr_codescand.data.Meta;
import com.eldetix.qr_codescand.net.Protocol;
import com.eldetix.qr_codescand.net.UploadCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MakeCodeActivity extends Activity implements View.OnClickListener {
	private ImageView img;
	private TextView tv_make_code_email;
	private TextView tv_make_code_save;
	private TextView tv_make_code_modify;
	private TextView tv_make_code_edit;
	private Bitmap bm;
	private int key;
	private String value;
	private EditText edt;
	private Button bt_back;
	/**
	 * Never changed, so OnlyActivity opened from here always gets flag 1 and shows R.string.back
	 * on its back button.
	 */
	private int flag = 1;
	/**
	 * Public and static, set on each onCreate; the dialog, Toast and Protocol calls use it as
	 * their Context.
	 */
	public static MakeCodeActivity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.make_code);
		act = this;
		key = getIntent().getIntExtra("key", 0);
		value = getIntent().getStringExtra("value");
		// getQR_Code reads 160000 ints (400 rows of 400), so a shorter array makes setPixels
		// throw.
		bm = getQR_Code(DRApp.pixels);
		edt = (EditText) this.findViewById(R.id.et_make_code_edt);
		if (key == 2) {
			if (value != null) {
				StringBuilder sb = new StringBuilder();
				String[] str1 = value.split("\n");
				// Line 2 is "N:<name>" because OnlyActivity writes BEGIN, VERSION, then N. Each
				// value is the whole text after its tag's first ':', so "N:Ann" gives "Ann".
				sb.append("\r");
				// Needs at least three lines; a value of fewer lines throws
				// ArrayIndexOutOfBoundsException here.
				sb.append(getText(R.string.name)).append(":")
						.append(str1[2].substring(str1[2].indexOf(':') + 1)).append("\n\r");
				for (String s : str1) {
					// Tags are matched anywhere in the line, so a NOTE line reading "NOTE:call
					// TEL" also adds a phone entry "call TEL". TITLE and NOTE lines get no
					// labelled entry of their own.
					if (s.indexOf("TEL") != -1) {
						sb.append(getText(R.string.phone)).append(":")
								.append(s.substring(s.indexOf(':') + 1)).append("\n\r");
					}
					if (s.indexOf("EMAIL") != -1) {
						sb.append(getText(R.string.email)).append(":")
								.append(s.substring(s.indexOf(':') + 1)).append("\n\r");

					}
					if (s.indexOf("ADR") != -1) {
						// Semicolons are dropped, so "ADR:Main St;12" shows as "Main St12".
						sb.append(getText(R.string.address)).append(":")
								.append(
										s.substring(s.indexOf(':') + 1)
												.replace(";", "")).append(
										"\n\r");
					}
					if (s.indexOf("ORG") != -1) {
						sb.append(getText(R.string.company)).append(":")
								.append(s.substring(s.indexOf(':') + 1)).append("\n\r");
					}
					if (s.indexOf("URL") != -1) {
						String[] str2 = s.split(":");
						// an empty URL line splits into a single part
						if (str2.length > 1) {
							sb.append(getText(R.string.web)).append(":")
									.append(s.substring(s.indexOf(':') + 1))
									.append("\n\r");
						}
					}
				}
				edt.setText(sb.toString());
			}
		} else {
			// Web and text codes show the raw value unchanged.
			edt.setText(value);
		}
		img = (ImageView) this.findViewById(R.id.img_make_code_img);
		img.setImageBitmap(bm);
		tv_make_code_email = (TextView) this
				.findViewById(R.id.tv_make_code_email);
		tv_make_code_email.setOnClickListener(this);
		tv_make_code_save = (TextView) this.findViewById(R.id.tv_make_code_save);
		tv_make_code_save.setOnClickListener(this);
		tv_make_code_edit = (TextView) this.findViewById(R.id.tv_make_code_edit);
		tv_make_code_edit.setOnClickListener(this);
		bt_back = (Button) this.findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MakeCodeActivity.this,
						MakeActivity.class);
				// If MakeActivity is already in the task, CLEAR_TOP finishes the activities above
				// it, this one included, instead of stacking a second list.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// Runs again on every onCreate, including after the edit round trip, so the same text can
		// be posted more than once. The pid falls back to "0" when none is stored.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LinkedHashMap<String, String> pids = new LinkedHashMap<String, String>();
				String pidd = getSharedPreferences("eldetix", Context.MODE_PRIVATE)
						.getString("sys_user_pid", "0");
				pids.put("sys_user_pid", pidd);
				pids.put("text", value);
				try {
					new Protocol(act, pids, "system/QRGenerator.php");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private Bitmap getQR_Code(int[] pixels) {
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		// Offset 0 and stride 400 read the array row by row into the full 400 × 400 bitmap.
		bitmap.setPixels(pixels, 0, 400, 0, 0, 400, 400);
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_make_code_save:
			// Builds a path such as <external storage>/DCIM/Camera/1700000000000scan.jpg. If the
			// folder is missing, FileOutputStream throws and the catch below only logs it.
			File picFile = new File(Environment.getExternalStorageDirectory(),
					File.separator + Environment.DIRECTORY_DCIM
							+ File.separator + "Camera" + File.separator
							+ System.currentTimeMillis() + "scan.jpg");
			try (OutputStream fos = new FileOutputStream(picFile)) {
				// Quality 100 is the highest JPEG setting; try-with-resources closes the stream
				// after the flush.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				Toast.makeText(MakeCodeActivity.this, R.string.save_photo,
						Toast.LENGTH_SHORT).show();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// The media scan broadcast is sent even when the write failed, because it sits outside
			// the try.
			Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(picFile);
			intent2.setData(uri);
			sendBroadcast(intent2);
			break;
		case R.id.tv_make_code_email:
			// This local field for the recipient shadows the member edt that shows the code text.
			final EditText edt = new EditText(act);
			AlertDialog alertDialog = new AlertDialog.Builder(act).setTitle(
					R.string.to).setView(edt).setPositiveButton(
					R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									LinkedHashMap<String, String> pids = new LinkedHashMap<String, String>();
									String pidd = getSharedPreferences("eldetix", Context.MODE_PRIVATE)
											.getString("sys_user_pid", "0");
									pids.put("sys_user_pid", pidd);
									if (TextUtils.isEmpty(edt.getText()
											.toString())) {
										// A Toast needs a Looper, and this runs on a worker
										// thread, so it is shown on the main thread.
										act.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast
														.makeText(act,
																R.string.not_Null,
																Toast.LENGTH_SHORT)
														.show();
											}
										});
									} else {
										pids.put("to", edt.getText().toString()
												.replace(" ", "").replace("。", "."));
										// The mail body is DRApp.image; nothing in this class
										// assigns it.
										pids.put("msg", DRApp.image);
										pids.put(
												"subject",
												getResources().getString(
														R.string.code));
										try {
											new UploadCode(pids,
													"system/mail.php");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}).start();
						}
					}).setNegativeButton(R.string.cancel,
					null).create();
			alertDialog.show();
			// The keyboard is requested 300 ms later, after the dialog is shown; cancel stops the
			// timer's thread after this single run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) MakeCodeActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(edt, 0);
					timer.cancel();
				}
			}, 300);
			break;
		case R.id.tv_make_code_edit:
			Intent intent = new Intent(this, OnlyActivity.class);
			// CLEAR_TOP finishes anything above an existing OnlyActivity, so editing returns to
			// the form instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("value", value);
			intent.putExtra("key", key);
			intent.putExtra("flag", flag);
			Log.i(Meta.TAG, key + "");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
}
