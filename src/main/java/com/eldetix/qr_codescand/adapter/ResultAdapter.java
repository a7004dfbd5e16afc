/*
 * Splits a list of Info into a key column and a value column, kept in the same order, and passes
 * both to MEAdapter.
 */
package com.eldetix.qr_codescand.adapter;

import android.content.Context;

import com.eldetix.qr_codescand.bean.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息列表：每行左边是 key，右边是 value
 */
public class ResultAdapter extends MEAdapter {

	public ResultAdapter(Context context, List<Info> infos) {
		super(context, column(infos, true), column(infos, false));
	}

	/**
	 * With key true this collects getKey, otherwise getValue, so index i of both columns comes
	 * from the same Info. Null values are kept as they are.
	 */
	private static List<String> column(List<Info> infos, boolean key) {
		List<String> list = new ArrayList<String>();
		for (Info info : infos) {
			list.add(key ? info.getKey() : info.getValue());
		}
		return list;
	}
}
