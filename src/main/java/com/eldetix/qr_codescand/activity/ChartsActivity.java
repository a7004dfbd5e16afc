/*
 * Shows two ranked lists from the server as one eight-row list and opens the chosen entry in
 * ListCodeActivity. Each onResume starts a background request for "app/rankList.php" with the
 * stored user id. When the handler gets STATUS_SUCCESS, it reads the first two sections of
 * DRApp.sections, fills the row labels in str and the request paths in url, and sets a
 * ChartAdapter. The click listener then maps a row back to its url index.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.eldetix.qr_codescand.R;
import com.eldetix.qr_codescand.adapter.ChartAdapter;
import com.eldetix.qr_codescand.app.DRApp;
import com.eldetix.qr_codescand.bean.Info;
import com.eldetix.qr_codescand.bean.Section;
import com.eldetix.qr_codescand.data.Meta;
import com.eldetix.qr_codescand.net.Protocol;
import com.eldetix.qr_codescand.utils.UtilityTools;

import java.util.LinkedHashMap;
import java.util.List;

public class ChartsActivity extends Activity {

	/**
	 * Static reference to the current instance, set in onCreate before any request starts.
	 */
	public static ChartsActivity act = null;
	private Button bt_back;
	private ListView ls;
	/**
	 * Row layout: slot 0 is the first title, 1–3 its entries, 4 the second title, and 5–7 its
	 * entries, so each section is expected to hold three entries.
	 */
	private String[] str=new String[8];
	private String title1,title2;
	/**
	 * Request paths for the six entries in row order: url[0..2] for rows 1–3 and url[3..5] for
	 * rows 5–7.
	 */
	private String[] url = new String[6];
	private AlertDialog.Builder dialog;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Meta.STATUS_SUCCESS:

				List<Section> sections = DRApp.sections;
				// 第一部分的标题
				Section section_1 = sections.get(0);
				title1 = section_1.getTitle();
				str[0] = title1;
				List<Info> infos_1 = section_1.getInfos();
				for (int i = 1; i < infos_1.size() + 1; i++) {
					str[i] = infos_1.get(i-1).getKey();
					url[i-1] = infos_1.get(i-1).getUrl();
				}
				// 第二部分的标题
				Section section_2 = sections.get(1);
				title2 = section_2.getTitle();
				str[4] = title2;
				List<Info> infos_2 = section_2.getInfos();

				for (int j = 5; j < infos_2.size() + 5; j++) {
					str[j] = infos_2.get(j-5).getKey();
					// Row j maps to url[j-2], e.g. row 5 goes to url[3], right after the first
					// section's three paths.
					url[j-2] = infos_2.get(j-5).getUrl();
				}

				ls.setAdapter(new ChartAdapter(ChartsActivity.this, str, title1, title2));

				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charts);

		act = this;
		// Without a connection, a dialog offers a button that opens the wireless settings; the
		// request in onResume still starts either way.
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
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChartsActivity.this.onBackPressed();
			}
		});

		ls = (ListView) findViewById(R.id.lv_charts);

		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Title rows 0 and 4 fall to default and do nothing. Entry rows send number =
				// position-1 for rows 1–3 and position-2 for rows 5–7, so row 6 sends index 4,
				// along with the row label as "value".
				switch (position) {
				case 1:
					intent.setClass(ChartsActivity.this, ListCodeActivity.class);
					// The whole url array is sent, and ListCodeActivity picks its path with
					// "number".
					intent.putExtra("url", url);
					intent.putExtra("number", 0);
					intent.putExtra("value", str[1]);
					startActivity(intent);
					break;
				case 2:
					intent.setClass(ChartsActivity.this, ListCodeActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("number", 1);
					intent.putExtra("value", str[2]);
					startActivity(intent);
					break;
				case 3:
					intent.setClass(ChartsActivity.this, ListCodeActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("number", 2);
					intent.putExtra("value", str[3]);
					startActivity(intent);
					break;
				case 5:
					intent.setClass(ChartsActivity.this, ListCodeActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("number", 3);
					intent.putExtra("value", str[5]);
					startActivity(intent);
					break;
				case 6:
					intent.setClass(ChartsActivity.this, ListCodeActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("number", 4);
					intent.putExtra("value", str[6]);
					startActivity(intent);
					break;
				case 7:
					intent.setClass(ChartsActivity.this, ListCodeActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("number", 5);
					intent.putExtra("value", str[7]);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Falls back to "0" when no user id has been stored.
		final String sys_user_pid = getSharedPreferences("eldetix", MODE_WORLD_READABLE)
				.getString("sys_user_pid", "0");
		map.put("sys_user_pid", sys_user_pid);
		// The request runs off the main thread, and its exceptions are only printed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					new Protocol(act, map, "app/rankList.php");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		super.onResume();
	}
}
