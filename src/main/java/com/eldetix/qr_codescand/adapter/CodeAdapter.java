/*
 * Lists name and value pairs, one row per name, taking the value at the same index, so values must
 * be at least as long as names. The row layout is chosen from the length of each name.
 */
package com.eldetix.qr_codescand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldetix.qr_codescand.R;

/** 显示扫描的效果 **/
public class CodeAdapter extends BaseAdapter {

	private String[] names;
	private String[] values;
	private Context context;

	public CodeAdapter(Context context, String[] names, String[] values) {
		this.context = context;
		this.names = names;
		this.values = values;
	}

	@Override
	public int getCount() {
		// The row count comes from names alone, so values beyond its length are never shown.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
		if (view == convertView) {
			// A name of exactly 8 characters gets list_code_item2 and any other length
			// list_code_item; both layouts must hold tv_text2 and tv_number, since the same ids
			// are looked up in either case.
			if (names[position].length() == 8) {
				view = LayoutInflater.from(context).inflate(
						R.layout.list_code_item2, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_txt = (TextView) view.findViewById(R.id.tv_text2);
				viewHolder.tv_number = (TextView) view
						.findViewById(R.id.tv_number);
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.list_code_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_txt = (TextView) view.findViewById(R.id.tv_text2);
				viewHolder.tv_number = (TextView) view
						.findViewById(R.id.tv_number);
			}
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tv_txt.setText(names[position]);
		viewHolder.tv_number.setText(values[position]);
		return view;
	}

	static class ViewHolder {
		TextView tv_txt;
		TextView tv_number;
	}

}
