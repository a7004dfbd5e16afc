/*
 * Form for creating or editing a code; the "key" extra picks which part of the layout is shown: 0
 * the web field, 1 the text field, 2 the contact table. A non-null "value" prefills that form; for
 * key 2 it is parsed from the contact text this class itself builds. The submit button saves the
 * input through ProductDao.add with the key as its type string, encodes it into DRApp.pixels and
 * opens MakeCodeActivity. Flag 1 only changes the back button text.
 */
package com.eldetix.qr_codescand.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.eldetix.qr_codescand.R;
import com.eldetix.qr_codescand.app.DRApp;
import com.eldetix.qr_codescand.db.dao.ProductDao;
import com.eldetix.qr_codescand.utils.UtilityTools;

import java.util.Timer;
import java.util.TimerTask;

public class OnlyActivity extends Activity implements View.OnClickListener {
	private TableLayout ll;
	private Button bt_only_txt;
	private EditText et_only_name;
	private EditText et_only_company;
	private EditText et_only_position;
	private EditText et_only_phone;
	private EditText et_only_email;
	private EditText et_only_web;
	private EditText et_only_web1;
	private EditText et_only_add;
	private EditText et_only_note;
	private EditText et_only_txt;
	private String value;
	private Button bt_back;
	private int key;
	private ProductDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.only);
		bt_back = (Button) this.findViewById(R.id.bt_back);
		// Flag 1 comes from MakeCodeActivity's edit action; MakeActivity sends 0, which keeps the
		// default text.
		if (this.getIntent().getIntExtra("flag", 0) == 1) {
			bt_back.setText(R.string.back);
		}
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		key = getIntent().getIntExtra("key", 0);
		value = getIntent().getStringExtra("value");
		dao = new ProductDao(this);
		bt_only_txt = (Button) this.findViewById(R.id.bt_only_txt);
		bt_only_txt.setOnClickListener(this);
		// Only the widgets of the chosen branch are looked up, so onClick may touch only the
		// fields of that same key.
		if (key == 0) {
			et_only_web = (EditText) this.findViewById(R.id.et_only_web);
			if (value != null) {
				et_only_web.setText(value);
			}
			et_only_web.setVisibility(View.VISIBLE);
			// The field takes focus first, and the keyboard is requested 300 ms later.
			et_only_web.setFocusable(true);
			et_only_web.setFocusableInTouchMode(true);
			et_only_web.requestFocus();
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) et_only_web
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(et_only_web, 0);
				}
			}, 300);
		} else if (key == 1) {
			et_only_txt = (EditText) this.findViewById(R.id.et_only_txt);
			if (value != null) {
				et_only_txt.setText(value);
			}
			et_only_txt.setVisibility(View.VISIBLE);
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) et_only_txt
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(et_only_txt, 0);
				}
			}, 300);
		} else if (key == 2) {
			ll = (TableLayout) this.findViewById(R.id.ll);
			ll.setVisibility(View.VISIBLE);
			et_only_name = (EditText) this.findViewById(R.id.et_only_name);
			et_only_company = (EditText) this.findViewById(R.id.et_only_company);
			et_only_position = (EditText) this
					.findViewById(R.id.et_only_position);
			et_only_phone = (EditText) this.findViewById(R.id.et_only_phone);
			et_only_email = (EditText) this.findViewById(R.id.et_only_email);
			et_only_web1 = (EditText) this.findViewById(R.id.et_only_web1);
			et_only_add = (EditText) this.findViewById(R.id.et_only_add);
			et_only_note = (EditText) this.findViewById(R.id.et_only_note);
			if (value != null) {
				String[] str1 = value.split("\n");
				// str1[2] is the N line because the builder below writes BEGIN, VERSION and N
				// first. Each value is the whole text after its tag's first colon, and each line
				// refills its own field.
				et_only_name.setText(str1[2].substring(str1[2].indexOf(':') + 1));
				for (String s : str1) {
					// Lines are read in the order the builder writes them: N, ORG, TITLE, NOTE,
					// TEL, ADR, URL, EMAIL. If a NOTE line contains "TEL", it sets the phone
					// first, and the real TEL line later overwrites it.
					if (s.indexOf("TEL") != -1) {
						et_only_phone.setText(s.substring(s.indexOf(':') + 1));
					}
					if (s.indexOf("EMAIL") != -1) {
						et_only_email.setText(s.substring(s.indexOf(':') + 1));
					}
					if (s.indexOf("ADR") != -1) {
						et_only_add.setText(s.substring(s.indexOf(':') + 1).replace(
								";", "").trim());
					}
					if (s.indexOf("TITLE") != -1) {
						et_only_position.setText(s.substring(s.indexOf(':') + 1));
					}
					if (s.indexOf("NOTE") != -1) {
						et_only_note.setText(s.substring(s.indexOf(':') + 1));
					}
					if (s.indexOf("ORG") != -1) {
						et_only_company.setText(s.substring(s.indexOf(':') + 1));
					}
					if (s.indexOf("URL") != -1) {
						String[] str2 = s.split(":");
						// an empty URL line splits into a single part
						if (str2.length > 1) {
							et_only_web1.setText(s.substring(s.indexOf(':') + 1));
						}
					}
				}
			}
			et_only_name.setFocusable(true);
			et_only_name.setFocusableInTouchMode(true);
			et_only_name.requestFocus();
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) et_only_name
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(et_only_name, 0);
				}
			}, 1000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_only_txt:
			Intent intent = new Intent();
			// Each branch saves with a type string equal to key. It then sets DRApp.pixels before
			// startActivity, because MakeCodeActivity reads it in onCreate.
			if (key == 0) {
				String url = et_only_web.getText().toString().trim();
				try {
					if (!TextUtils.isEmpty(url)) {
						// The row is saved before encoding, so if qr_code throws, the code stays
						// stored but its screen does not open.
						dao.add("0", url);
						intent.setClass(this, MakeCodeActivity.class);
						intent.putExtra("key", 0);
						intent.putExtra("value", url);
						DRApp.pixels = UtilityTools.qr_code(url, BarcodeFormat.QR_CODE);
						startActivity(intent);
					} else {
						// An empty URL shows a toast; an empty text for key 1 does nothing at all.
						new UtilityTools().showToastShort(this, getResources()
								.getString(R.string.not_Null));
					}
				} catch (WriterException e) {
					e.printStackTrace();
				}
			} else if (key == 1) {
				String txt = et_only_txt.getText().toString().trim();
				try {
					if (!TextUtils.isEmpty(txt)) {
						dao.add("1", txt);
						intent.setClass(this, MakeCodeActivity.class);
						intent.putExtra("key", 1);
						intent.putExtra("value", txt);
						DRApp.pixels = UtilityTools.qr_code(txt, BarcodeFormat.QR_CODE);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (key == 2) {
				String name = et_only_name.getText().toString();
				// The name is not trimmed, so a name of only spaces passes this check.
				if (TextUtils.isEmpty(name)) {
					new UtilityTools().showToastShort(this, getResources()
							.getString(R.string.not_Null));
				} else {
					String company = et_only_company.getText().toString()
							.trim();
					String position = et_only_position.getText().toString()
							.trim();
					String phone = et_only_phone.getText().toString().trim();
					String email = et_only_email.getText().toString().trim();
					String web1 = et_only_web1.getText().toString().trim();
					String add = et_only_add.getText().toString().trim();
					String note = et_only_note.getText().toString().trim();
					// Every tag is written even when its field is empty. For name "Ann" and
					// nothing else, this gives
					// "BEGIN:VCARD\nVERSION:3.0\nN:Ann\nORG:\nTITLE:\nNOTE:\nTEL:\nADR:\nURL:\nEMAIL:\nEND:VCARD".
					// Both parsers take the name from the third line, so N must stay there.
					String contents = "BEGIN:VCARD\n" + "VERSION:3.0\n" + "N:"
							+ name + "\nORG:" + company + "\nTITLE:" + position
							+ "\nNOTE:" + note + "\nTEL:" + phone + "\nADR:"
							+ add + "\nURL:" + web1 + "\nEMAIL:" + email
							+ "\nEND:VCARD";
					dao.add("2", contents);
					intent.setClass(this, MakeCodeActivity.class);
					intent.putExtra("key", 2);
					intent.putExtra("value", contents);
					// As in the web and text branches, the screen opens only if encoding succeeds.
					try {
						DRApp.pixels = UtilityTools.qr_code(contents, BarcodeFormat.QR_CODE);
						this.startActivity(intent);
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}

	}
}
