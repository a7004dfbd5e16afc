/*
 * Shows each string in the tv_chart view of the chart_item layout, using the given list as the
 * adapter's data.
 */
package com.eldetix.qr_codescand.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.eldetix.qr_codescand.R;

import java.util.List;

/**
 * 文字列表（分类名或扫描内容），getItem 返回该行的文字
 */
public class ScanLIstAdapter extends ArrayAdapter<String> {

	public ScanLIstAdapter(Context context, List<String> names) {
		super(context, R.layout.chart_item, R.id.tv_chart, names);
	}
}
