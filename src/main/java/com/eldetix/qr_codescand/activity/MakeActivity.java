/*
 * Lists the saved codes and lets the user start a new one, reopen one or delete one. Tapping the
 * make-code label opens a single-choice dialog, and the chosen index is passed as "key" to
 * OnlyActivity. Tapping a row reads that row's content and type from ProductDao by position,
 * encodes the content into DRApp.pixels and opens MakeCodeActivity. A long press deletes the row
 * after confirmation, and onResume rebuilds DoAdapter so the list shows rows added or removed
 * elsewhere.
 */
package com.eldetix.qr_codescand.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.eldetix.qr_codescand.R;
import com.eldetix.qr_codescand.adapter.DoAdapter;
import com.eldetix.qr_codescand.app.DRApp;
import com.eldetix.qr_codescand.data.Meta;
import com.eldetix.qr_codescand.db.dao.ProductDao;
import com.eldetix.qr_codescand.utils.UtilityTools;

import java.util.List;

public class MakeActivity extends Activity {
	private Button bt_back;
	private TextView tv_make_code;
	private ListView lv_list;
	private DoAdapter adapter;
	/**
	 * Set in each onCreate, so it holds the most recently created instance; the anonymous
	 * listeners use it as their Context.
	 */
	static MakeActivity act;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.make);
		act = this;
		bt_back = (Button) this.findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_make_code = (TextView) this.findViewById(R.id.tv_make_code);
		tv_make_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder build = new AlertDialog.Builder(act);
				build.setTitle(getResources().getString(R.string.category));
				// -1 leaves no item preselected. The tapped index becomes OnlyActivity's key: 0
				// shows the web field, 1 the text field and 2 the contact table, while any other
				// index shows no form.
				build.setSingleChoiceItems(R.array.code_list, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(act,
										OnlyActivity.class);
								intent.putExtra("key", which);
								// Flag 0 leaves OnlyActivity's back button text as laid out; only
								// flag 1, sent from MakeCodeActivity, changes it to R.string.back.
								intent.putExtra("flag", 0);
								startActivity(intent);
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = build.create();
				alertDialog.show();

			}
		});
		lv_list = (ListView) this.findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProductDao pd = new ProductDao(MakeActivity.this);
				// The row position indexes both lists, so DoAdapter's row order must match the
				// order of getAllContents and getAllIntegers. Otherwise the wrong code opens, or
				// get throws IndexOutOfBoundsException.
				List<String> contents = pd.getAllContents();
				List<Integer> types = pd.getAllIntegers();
				String value = contents.get(position);
				int key = types.get(position);
				Log.i(Meta.TAG, key + "MakeCOde");
				Intent intent = new Intent();
				intent.setClass(act, MakeCodeActivity.class);
				intent.putExtra("value", value);
				intent.putExtra("key", key);
				try {
					// MakeCodeActivity reads DRApp.pixels in onCreate, so it is assigned before
					// startActivity. If encoding throws, the activity still starts with whatever
					// DRApp.pixels held before.
					DRApp.pixels = UtilityTools.qr_code(value, BarcodeFormat.QR_CODE);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog dialog = new AlertDialog.Builder(
						MakeActivity.this)
						.setTitle(getResources().getString(R.string.del))
						.setMessage(getResources().getString(R.string.sure))
						.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										ProductDao pd = new ProductDao(
												MakeActivity.this);
										List<String> contents = pd.getAllContents();
										// The row is found by its content text, not by an id,
										// after the list is read again at confirm time.
										pd.delete(contents.get(position));
										// A new adapter replaces the old one so the list is read
										// again without the deleted row.
										DoAdapter adapter = new DoAdapter(act);
										lv_list.setAdapter(adapter);
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancel),
								null).create();
				dialog.show();
				// Returning true consumes the long press, so the item click listener does not also
				// open the code.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, including the first after onCreate, so codes saved in
		// OnlyActivity show up on return.
		adapter = new DoAdapter(act);
		lv_list.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
}
