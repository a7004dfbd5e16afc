/*
 * Lists scan categories by name from RemarkDao and lets the user open, create or delete them.
 * Tapping a name, or creating a new unique one, opens StartScanActivity with that name in the
 * "name" extra. A long press asks for confirmation, then deletes the name through both RemarkDao
 * and ScanDao and reloads the list. onResume rebuilds the adapter from the database, so names
 * added meanwhile appear when the user returns.
 */
package com.eldetix.qr_codescand.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetix.qr_codescand.R;
import com.eldetix.qr_codescand.adapter.ScanLIstAdapter;
import com.eldetix.qr_codescand.db.dao.RemarkDao;
import com.eldetix.qr_codescand.db.dao.ScanDao;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 扫描分类列表
 * 
 */
public class ScanListActivity extends Activity {
	/**
	 * Activity context for the DAOs, adapters, dialogs and toasts; set in onCreate.
	 */
	private static ScanListActivity act;
	private Button bt_back;//返回
	private RelativeLayout tv_scan_list;//新建分类
	private TextView tv_start;
	private ListView lv_scan_list;//分类列表
	private ScanLIstAdapter adapter;
	private List<String> list;
	private ScanDao dao;
	private RemarkDao remarkDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_list);
		act=ScanListActivity.this;
		
		dao=new ScanDao(act);
		remarkDao=new RemarkDao(act);
		bt_back = (Button)findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();  
			}
		});
		tv_scan_list = (RelativeLayout) findViewById(R.id.tv_scan_list);
		tv_scan_list.setOnClickListener(newCategoryListener);
		lv_scan_list = (ListView) findViewById(R.id.lv_scan_list);
		lv_scan_list.setOnItemClickListener(itemListener);
		// An empty list gets no adapter here, but onResume, which always follows onCreate, sets
		// one anyway.
		list=remarkDao.getAllName();
		if(!list.isEmpty()){
			adapter=new ScanLIstAdapter(act, list);
			lv_scan_list.setAdapter(adapter);
		}
		lv_scan_list.setOnItemLongClickListener(itemlongListener);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		list=remarkDao.getAllName();
		adapter=new ScanLIstAdapter(act, list);
		lv_scan_list.setAdapter(adapter);
	}

	//新建分类点击事件
	private final View.OnClickListener newCategoryListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final EditText edt=new EditText(act);
			new AlertDialog.Builder(act).setTitle(getResources().getString(R.string.scanf)).setView(edt)
			.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Empty names and names RemarkDao already finds are rejected with a toast. The
					// text is not trimmed, so " a" and "a" count as different names.
					String type=edt.getText().toString();
					if(TextUtils.isEmpty(type)){
						Toast.makeText(act, R.string.not_Null, Toast.LENGTH_SHORT).show();
					}else if(remarkDao.find(type)){
						Toast.makeText(act, R.string.another, Toast.LENGTH_SHORT).show();
					}else{
						remarkDao.add(type);
						Intent intent=new Intent(act, StartScanActivity.class);
						intent.putExtra("name", type);
						startActivity(intent);
					}
				}
			}).setNegativeButton(R.string.cancel, null).create().show();
			// Shows the keyboard for the new-name field after 300 ms, once the dialog is visible.
			// The timer then cancels itself.
			final Timer timer=new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(edt, 0);
					timer.cancel();
				}
			}, 300);
		}
	};

	//列表点击事件
	private final AdapterView.OnItemClickListener itemListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			Intent it=new Intent(ScanListActivity.this,StartScanActivity.class);
			it.putExtra("name", (String)parent.getAdapter().getItem(position));
			startActivity(it);
		}
	};
	
	private final AdapterView.OnItemLongClickListener itemlongListener=new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(final AdapterView<?> parent, View view,final int position, long id) {
			AlertDialog.Builder builder=new AlertDialog.Builder(ScanListActivity.this);
			builder.setTitle(R.string.del).setMessage(R.string.sure).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The name is read from the adapter at the long-pressed position and deleted
					// by that name from both DAOs. The list and adapter are then rebuilt from
					// RemarkDao.
					String n=(String) parent.getAdapter().getItem(position);
					remarkDao.delete(n);
					dao.delete(n);
					list=remarkDao.getAllName();
					adapter=new ScanLIstAdapter(act, list);
					lv_scan_list.setAdapter(adapter);
				}
			}).setNegativeButton(R.string.cancel, null).create().show();
			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}
	};
	
	// 返回键
	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
	
}
