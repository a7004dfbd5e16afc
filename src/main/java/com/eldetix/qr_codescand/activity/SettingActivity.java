/*
 * Runs the settings screen: it warns and offers the wireless settings when offline, shows the
 * installed version, mirrors a checkbox into the "prompt" value of the private "eldetix"
 * preferences, and reveals an update panel when DRApp.bean reports a newer version. onCreate reads
 * DRApp.versionName and DRApp.bean, which other code fills, and needs init to bind the view fields
 * before any of them is used.
 */
package com.eldetix.qr_codescand.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetix.qr_codescand.R;
import com.eldetix.qr_codescand.app.DRApp;
import com.eldetix.qr_codescand.utils.UtilityTools;

/**
 * 系统设置
 * 
 */
public class SettingActivity extends Activity {
	/**
	 * Set to the running instance in onCreate so other code can reach the screen statically;
	 * nothing here clears it, so it keeps pointing at the last instance created.
	 */
	public static SettingActivity act;

	private Button bt_back;
	private TextView re_tv_txt, re_tv_txt_down, re_tv_txt_new;
	private LinearLayout ll_version;
	private EditText setting_edt;
	private SharedPreferences prefs;
	private CheckBox checkBox;
	

	private AlertDialog.Builder dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		setContentView(R.layout.setting);

		// 如果没有网络连接
		if (!UtilityTools.isNetworkConnected(act)) {
			// The dialog is only shown, not waited on, so the setup below goes on while it is
			// open; its button opens the system wireless settings and then dismisses the dialog.
			dialog = new AlertDialog.Builder(act);
			dialog.setMessage(getText(R.string.net));
			dialog.setPositiveButton(getText(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
							startActivityForResult(intent, 0);
							dialog.dismiss();
						}
					});
			dialog.show();
		}
		// Binds the view fields; every view access below depends on this running first.
		init();

		re_tv_txt.setText(DRApp.versionName);

		prefs = getSharedPreferences("eldetix", Context.MODE_PRIVATE);
		// Default 2 marks a value never stored: the first visit writes 1 and leaves the checkbox
		// as the layout defines it, later visits set the box from the stored 1 or 0, and any other
		// value leaves it untouched.
		int prompt = prefs.getInt("prompt", 2);
		if (prompt == 2) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("prompt", 1);
			editor.commit();
		} else if (prompt == 1) {
			checkBox.setChecked(true);
		} else if (prompt == 0) {
			checkBox.setChecked(false);
		}

		// Versions keep their dots and are compared part by part in oldOrNew.
		String old = DRApp.versionName.trim();
		String latest = old;
		if (DRApp.bean != null)
			latest = DRApp.bean.getLatestVersion().trim();
		// flag can only be true when DRApp.bean is set, because otherwise latest equals old; the
		// bean accesses below rely on that.
		boolean flag = oldOrNew(old, latest);
		if (flag) {
			ll_version.setVisibility(View.VISIBLE);
			re_tv_txt_new.setText(DRApp.bean.getLatestVersion());
			setting_edt.setText(DRApp.bean.getWhattsNew());
			// Wired only when a newer version exists; the download link is read from DRApp.bean at
			// click time and opened with the VIEW action.
			re_tv_txt_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(DRApp.bean.getUrl());
					intent.setData(content_url);
					startActivity(intent);
				}
			});
		}

		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Attached after the initial setChecked above, so restoring the stored state does not
		// write it back; each user toggle commits 1 or 0 at once.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				SharedPreferences.Editor editor = prefs.edit();
				if (isChecked) {
					editor.putInt("prompt", 1);
				} else {
					editor.putInt("prompt", 0);
				}
				editor.commit();
			}
		});

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	private void init() {
		bt_back = (Button) findViewById(R.id.bt_back);
		re_tv_txt = (TextView) findViewById(R.id.re_tv_txt);
		ll_version = (LinearLayout) findViewById(R.id.ll_version);
		setting_edt = (EditText) findViewById(R.id.setting_edt);
		re_tv_txt_down = (TextView) findViewById(R.id.re_tv_txt_down);
		re_tv_txt_new = (TextView) findViewById(R.id.re_tv_txt_new);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
	}

	/**
	 * 判断时候含有新版本
	 * 
	 * @param old
	 *            旧版本
	 * @param latest
	 *            新版本
	 */
	private boolean oldOrNew(String old, String latest) {
		// Compares the dot-separated parts as numbers, a missing part counting as 0, so "1.10" is
		// newer than "1.9" and "1.2" equals "1.2.0".
		boolean flag = false;
		String[] oldParts = old.split("\\.");
		String[] latestParts = latest.split("\\.");
		// The loop runs over the longer of the two part lists, so a part present on only one side
		// is compared against 0.
		for (int i = 0; i < Math.max(oldParts.length, latestParts.length); i++) {
			int tmpold = i < oldParts.length ? Integer.valueOf(oldParts[i]) : 0;
			int tmpnew = i < latestParts.length ? Integer.valueOf(latestParts[i]) : 0;
			// The first differing part decides: old "2.0" against latest "1.9.5" stops at i=0 with
			// 2 > 1 and gives false, and equal versions run out the loop and also return false. A
			// part that is not a plain integer makes Integer.valueOf throw NumberFormatException.
			if (tmpold != tmpnew) {
				flag = tmpold < tmpnew;
				break;
			}
		}
		return flag;
	}

}
