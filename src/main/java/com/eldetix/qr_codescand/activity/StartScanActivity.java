/*
 * Lists the scans stored under one category, passed in as "name", and lets the user add, open,
 * delete and mail them. refresh loads contents and ids together from ScanDao, and onResume calls
 * it so that rows saved by CaptureActivity appear on return. A row tap opens NoteActivity with the
 * row's database id. A long press deletes the row after confirmation. The send button posts the
 * category's text to the mail endpoint from a background thread.
 */
package com.eldetix.qr_codescand.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetix.qr_codescand.CaptureActivity;
import com.eldetix.qr_codescand.R;
import com.eldetix.qr_codescand.adapter.ScanLIstAdapter;
import com.eldetix.qr_codescand.db.dao.ScanDao;
import com.eldetix.qr_codescand.net.UploadCode;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 批量扫描：分类 "name" 中的扫描结果
 */
public class StartScanActivity extends Activity {
	private String name;
	private ListView lv_start_scan;
	private ScanDao dao;
	/**
	 * Replaced together with ids on each refresh; the listeners take index i of both lists as
	 * describing the same stored row.
	 */
	private List<String> contents;
	private List<Integer> ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_scan);
		name = getIntent().getStringExtra("name");
		dao = new ScanDao(this);
		((TextView) findViewById(R.id.tv_title)).setText(name);
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.bt_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StartScanActivity.this, CaptureActivity.class);
				// Passing the category makes CaptureActivity save the code under it and finish,
				// instead of opening a result screen.
				intent.putExtra("name", name);
				startActivity(intent);
			}
		});
		findViewById(R.id.bt_send).setOnClickListener(send);
		lv_start_scan = (ListView) findViewById(R.id.lv_start_scan);
		lv_start_scan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StartScanActivity.this, NoteActivity.class);
				intent.putExtra("notes", contents.get(position));
				intent.putExtra("type", name);
				// The database id, not the list position, tells NoteActivity which row to edit.
				intent.putExtra("id", ids.get(position).intValue());
				startActivity(intent);
			}
		});
		lv_start_scan.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Returning true below consumes the long press, so the plain item click does not
				// fire as well.
				new AlertDialog.Builder(StartScanActivity.this).setTitle(R.string.del).setMessage(R.string.sure)
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// position is captured when the dialog opens; refresh then reloads
								// both lists so that positions match the rows again.
								dao.deleteByID(ids.get(position));
								refresh();
							}
						}).setNegativeButton(R.string.cancel, null).create().show();
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从扫描界面返回时显示新加入的结果
		refresh();
	}

	private void refresh() {
		// Both queries use the same category name; the item listeners depend on the two lists
		// lining up row by row.
		contents = dao.getAllContents(name);
		ids = dao.getAllID(name);
		lv_start_scan.setAdapter(new ScanLIstAdapter(this, contents));
	}

	// 发送本分类的全部结果
	private final View.OnClickListener send = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final EditText edt = new EditText(StartScanActivity.this);
			edt.setSingleLine();
			new AlertDialog.Builder(StartScanActivity.this).setTitle(R.string.sendemail).setMessage(R.string.to)
					.setView(edt).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final String to = edt.getText().toString().replace(" ", "");
							if (TextUtils.isEmpty(to)) {
								Toast.makeText(StartScanActivity.this, R.string.not_Null, Toast.LENGTH_SHORT).show();
								return;
							}
							// The pid and message body are read on the UI thread before the thread
							// starts; the pid is "0" if the device never registered.
							final String pid = getSharedPreferences("eldetix", MODE_PRIVATE)
									.getString("sys_user_pid", "0");
							final String msg = dao.getAllStrings(name);
							new Thread(new Runnable() {
								@Override
								public void run() {
									// UploadCode merges these fields over Meta.infoMap and signs
									// them. Failures are only printed, so the user gets no
									// feedback.
									LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
									map.put("sys_user_pid", pid);
									map.put("to", to);
									map.put("msg", msg);
									map.put("subject", name);
									try {
										new UploadCode(map, "system/mail.php");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					}).setNegativeButton(R.string.cancel, null).create().show();
		}
	};

	@Override
	public void onBackPressed() {
		// Closes this screen rather than leaving it on the back stack.
		this.finish();
		super.onBackPressed();
	}
}
