/*
 * Shows two columns of text per row for the Me screen, left text from leftList and right text from
 * rightList at the same position. The row count follows leftList, so rightList must be at least as
 * long; both lists are kept by reference, not copied.
 */
package com.eldetix.qr_codescand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldetix.qr_codescand.R;

import java.util.List;

/**
 * Me界面列表适配器
 *
 */
public class MEAdapter extends BaseAdapter {
	
	private Context context;
	private List<String>  leftList;
	private List<String>  rightList;
	
	public MEAdapter(Context context, List<String> leftList,
			List<String> rightList) {
		super();
		this.context = context;
		this.leftList = leftList;
		this.rightList = rightList;
	}

	@Override
	public int getCount() {
		return leftList.size();
	}

	@Override
	public Object getItem(int position) {
		return leftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		View view = convertView;
		// Every view inflated here gets its ViewHolder tag, so a recycled convertView from this
		// list always carries one to cast back.
		if (null == view) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.me_item, null);
			viewHolder.left=(TextView) view.findViewById(R.id.tv_me_item_left);
			viewHolder.right=(TextView) view.findViewById(R.id.tv_me_item_right);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		viewHolder.left.setText(leftList.get(position));
		viewHolder.right.setText(rightList.get(position));
		
		return view;
	}

	static class ViewHolder{
		private TextView left;
		private TextView right;
	}

}
