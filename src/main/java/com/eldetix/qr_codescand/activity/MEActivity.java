/*
 * Shows the user's profile: an id line, a titled pair of counters, and an optional list of further
 * key/value rows. Each onResume starts a background request for "app/userInfo.php" with the stored
 * user id. On STATUS_SUCCESS the handler reads DRApp.sections: section 0 gives the id, section 1
 * the title and two entries, and an optional section 2 feeds the list through an MEAdapter. A
 * dialog offers the wireless settings when there is no connection.
 */
package com.eldetix.qr_codescand.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.qr_codescand.R;
import com.eldetix.qr_codescand.adapter.MEAdapter;
import com.eldetix.qr_codescand.app.DRApp;
import com.eldetix.qr_codescand.bean.Info;
import com.eldetix.qr_codescand.bean.Section;
import com.eldetix.qr_codescand.data.Meta;
import com.eldetix.qr_codescand.net.Protocol;
import com.eldetix.qr_codescand.utils.UtilityTools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MEActivity extends Activity {

	private Button bt_back;
	private TextView tv_me_idStr;
	private TextView tv_me_id;
	private TextView tv_me_title;
	private TextView tv_me_calculatorstr;
	private TextView tv_me_calculator;
	private TextView tv_me_chartstr;
	private TextView tv_me_chart;
	private TextView tv_contacts;
	private ListView lv_me;
	private AlertDialog.Builder dialog;
	/**
	 * Parallel lists of keys and values for the list rows; index i in each belongs to the same
	 * row.
	 */
	private List<String> str1 = new ArrayList<String>();
	private List<String> str2 = new ArrayList<String>();
	public static MEActivity act = null;

	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Meta.STATUS_SUCCESS:
				List<Section> sections = DRApp.sections;
				Section section_ID = sections.get(0);
				List<Info> infos_ID = section_ID.getInfos();
				// Section 0 needs at least one info and section 1 at least two, because both are
				// read by index.
				Info info_ID = infos_ID.get(0);

				tv_me_idStr.setText(info_ID.getKey());
				tv_me_id.setText(info_ID.getValue());

				Section section_H = sections.get(1);
				tv_me_title.setText(section_H.getTitle());
				List<Info> infos_H = section_H.getInfos();
				Info info_H_0 = infos_H.get(0);
				Info info_H_1 = infos_H.get(1);
				tv_me_calculatorstr.setText(info_H_0.getKey());
				tv_me_calculator.setText(info_H_0.getValue());
				tv_me_chartstr.setText(info_H_1.getKey());
				tv_me_chart.setText(info_H_1.getValue());

				// The third section is optional; without it the list keeps whatever adapter it
				// had.
				if (sections.size() > 2) {
					Section section_C = sections.get(2);
					List<Info> infos_C = section_C.getInfos();
					// The lists are cleared first so a repeated response, e.g. after returning to
					// the screen, replaces the rows instead of appending to them.
					str1.clear();
					str2.clear();
					for (Info info : infos_C) {
						str1.add(info.getKey());
						str2.add(info.getValue());

						// The adapter gets the same two lists and is set again for each info, so
						// after the loop it holds every row.
						lv_me.setAdapter(new MEAdapter(MEActivity.this, str1, str2));
					}

				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me);

		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MEActivity.this.onBackPressed();
			}
		});
		tv_me_idStr = (TextView) findViewById(R.id.tv_me_IDStr);
		tv_me_id = (TextView) findViewById(R.id.tv_me_ID);
		tv_me_calculator = (TextView) findViewById(R.id.tv_me_calculator);
		tv_me_calculatorstr = (TextView) findViewById(R.id.tv_me_calculatorstr);
		tv_me_chart = (TextView) findViewById(R.id.tv_me_chart);
		tv_me_chartstr = (TextView) findViewById(R.id.tv_me_chartStr);
		tv_me_title = (TextView) findViewById(R.id.tv_me_title);
		lv_me = (ListView) findViewById(R.id.lv_me);

		// Set before the dialog and before the request in onResume uses it.
		act = this;
		if (!UtilityTools.isNetworkConnected(act)) {
			dialog = new AlertDialog.Builder(act);
			dialog.setMessage(getText(R.string.net));
			dialog.setPositiveButton(getText(R.string.confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							Intent intent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
							startActivityForResult(intent, 0);
							dialog.dismiss();
						}
					});
			dialog.show();
		}

	}

	@Override
	public void onBackPressed() {
		// finish() ends the screen before the default back handling runs.
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// Falls back to "0" when no user id is stored.
		final String sys_user_pid = getSharedPreferences("eldetix", MODE_WORLD_READABLE)
				.getString("sys_user_pid", "0");

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("sys_user_pid", sys_user_pid);
		// The request runs off the main thread, and its exceptions are only printed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					new Protocol(act, map, "app/userInfo.php");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		super.onResume();
	}
}
