/*
 * Lists the codes of one ranking entry and opens a selected one in WebActivity. onCreate shows a
 * non-cancelable progress dialog and starts a background request to the path url[number] received
 * from ChartsActivity. The handler turns the first section of DRApp.sections into parallel codes
 * and value arrays for a CodeAdapter, clears the sections and closes the dialog.
 */
package com.eldetix.qr_codescand.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.qr_codescand.R;
import com.eldetix.qr_codescand.adapter.CodeAdapter;
import com.eldetix.qr_codescand.app.DRApp;
import com.eldetix.qr_codescand.bean.Info;
import com.eldetix.qr_codescand.bean.Section;
import com.eldetix.qr_codescand.data.Meta;
import com.eldetix.qr_codescand.net.Protocol;

import java.util.LinkedHashMap;
import java.util.List;

public class ListCodeActivity extends Activity {

	private int number;
	private ListView lv;
	private Button bt_back;
	private TextView tv_title;
	public static ListCodeActivity act = null;
	private String[] url;
	private String valuer, value[], codes[];
	private ProgressDialog dialog;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Meta.STATUS_SUCCESS:
				List<Section> sections = DRApp.sections;
				Section section = sections.get(0);
				List<Info> infos = section.getInfos();
				codes = new String[infos.size()];
				value = new String[infos.size()];
				int i = 0;
				for (Info info : infos) {

					codes[i] = info.getKey();
					value[i] = info.getValue();
					i++;
				}
				
				lv.setAdapter(new CodeAdapter(act, codes, value));
				// Clears the shared DRApp.sections list once its entries have been copied into the
				// arrays.
				sections.clear();
				break;

			}
			// Closes the wait dialog for any message, not only STATUS_SUCCESS.
			dialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listcode);
		valuer = getIntent().getStringExtra("value");
		lv = (ListView) findViewById(R.id.lv_listcode);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListCodeActivity.this.onBackPressed();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String url = (String) parent.getAdapter().getItem(position);
				Intent intent = new Intent(act, WebActivity.class);

				if (url.contains("http")) {
					intent.putExtra(
							"url",
							url.subSequence(url.indexOf("http"), url.length())
									.toString());
					intent.putExtra("title", valuer);
					startActivity(intent);
				} else if (url.length() == 13) {
					// 13-digit barcode: search it on Baidu
					String urls = "http://www.baidu.com/s?wd=" + url;
					
					intent.putExtra("url", urls);
					intent.putExtra("title", valuer);

					startActivity(intent);
				}
			}

		});
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage(getResources().getString(R.string.wait));
		dialog.show();
		// act is set before the thread starts, because the request is built with it.
		act = this;
		url = getIntent().getStringArrayExtra("url");
		// Defaults to 0, the first path, when no number is passed.
		number = getIntent().getIntExtra("number", 0);
		tv_title.setText(valuer);

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							new Protocol(act, map, url[number]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
	}

}
