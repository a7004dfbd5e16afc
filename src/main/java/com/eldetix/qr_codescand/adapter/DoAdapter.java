/*
 * Lists stored entries with a time line under each, both read once from ProductDao when the
 * adapter is built. The two lists are matched by index, so times must have an entry for every item
 * in strings; later database changes are not seen until a new adapter is created.
 */
package com.eldetix.qr_codescand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.eldetix.qr_codescand.R;
import com.eldetix.qr_codescand.db.dao.ProductDao;

import java.util.List;

public class DoAdapter extends BaseAdapter {

	private Context context;
	private  ProductDao dao;
	private List<String> strings;
	private List<String> times;
	
	public DoAdapter(Context context) {
		super();
		this.context = context;
		dao=new ProductDao(context);
		strings=dao.getLists();
		times = dao.getTime();
	}

	@Override
	public int getCount() {
		return strings.size();
	}

	@Override
	public Object getItem(int position) {
		return strings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		ViewHolder viewHolder=null;
		// Rows are recycled through the tag set on first inflation; every view this adapter hands
		// out uses make_item, so any recycled view carries a ViewHolder.
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.make_item, null);
			viewHolder=new ViewHolder();
			viewHolder.big=(TextView) view.findViewById(R.id.tv_make_item_big);
			viewHolder.small=(TextView) view.findViewById(R.id.tv_make_item_small);
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) view.getTag();
		}
		 viewHolder.big.setText(strings.get(position));
		 viewHolder.small.setText(times.get(position));

		return view;
	}

	static class ViewHolder{
		private TextView big;
		private TextView small;
		private Button but;
	}
}
