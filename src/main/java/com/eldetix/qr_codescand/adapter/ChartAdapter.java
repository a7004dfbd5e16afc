/*
 * Feeds a list view from a string array, drawing entries equal to either title string as headings
 * with the text3 layout and all others as chart_item rows. Heading views are inflated fresh on
 * each call and carry no tag, while ordinary rows reuse a tagged convertView through ViewHolder.
 */
package com.eldetix.qr_codescand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetix.qr_codescand.R;

/**
 * 贴图
 */
public class ChartAdapter extends BaseAdapter {
	private Context context;
	/**
	 * items must be non-null; any entry equal to title1 or title2 is drawn as a heading.
	 */
	private String[] items;
	private String title1, title2;

	public ChartAdapter(Context context, String[] items, String title1,
			String title2) {
		super();
		this.context = context;
		this.items = items;
		this.title2 = title2;
		this.title1 = title1;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Compared with equals on the entry, so a null title matches nothing; every entry equal to
		// a title becomes a heading, duplicates included.
		if (items[position].equals(title1) || items[position].equals(title2)) {
			view = LayoutInflater.from(context).inflate(R.layout.text3, null);
			TextView tvTextView = (TextView) view.findViewById(R.id.tv_text3);
			tvTextView.setText(items[position]);
		} else {

			ViewHolder viewHolder = null;
			// recycled title rows carry no holder and must be re-inflated
			if (view == null || view.getTag() == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.chart_item, null);
				viewHolder = new ViewHolder();
				viewHolder.view = (TextView) view.findViewById(R.id.tv_chart);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.view.setText(items[position]);
		}
		return view;
	}

	static class ViewHolder {
		TextView view;
		ImageView img;
	}
}
