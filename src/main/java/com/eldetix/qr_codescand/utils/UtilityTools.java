/*
 * Stateless helpers. UploadCode uses ksort and MD5 to build its request signature, and qr_code
 * renders a code into an ARGB pixel array. The remaining methods wrap Android calls for
 * connectivity, contact data, toasts and list sizing.
 */
package com.eldetix.qr_codescand.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class UtilityTools {

	/** 按键名升序排列，用于签名和请求体 */
	public Map<String, Object> ksort(Map<String, Object> map) {
		// The TreeMap copy sorts by natural String order, which compares UTF-16 code units, so "Z"
		// comes before "a". The caller's map is left unchanged, and a null key throws
		// NullPointerException.
		return new TreeMap<String, Object>(map);
	}

	/** 32 位小写十六进制 MD5 */
	public String MD5(String str) {
		try {
			// The digest is always 16 bytes, which becomes 32 hex characters below.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask turns a negative byte into 0 to 255, so -1 prints as "ff" rather than
				// "ffffffff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so both exceptions are rethrown
			// unchecked instead of being declared.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and the result is then
		// false.
		return info != null && info.isConnected();
	}

	/** 400×400 的 ARGB 像素，黑色模块、白色底，UTF-8 编码以支持中文 */
	public static int[] qr_code(String content, BarcodeFormat format) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A quiet zone one module wide instead of the writer's default.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new MultiFormatWriter().encode(content, format, 400, 400, hints);
		int[] pixels = new int[400 * 400];
		// Pixels are stored row by row: x=3, y=2 lands at index 2*400+3 = 803.
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				// A set module becomes opaque black and any other pixel opaque white.
				pixels[y * 400 + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		return pixels;
	}

	/** 联系人的网址数据行：Insert 没有网址字段，所以放在 Insert.DATA 中 */
	public static ArrayList<ContentValues> website(String url) {
		ContentValues web = new ContentValues();
		// The MIME type marks this data row as a website for the contacts provider.
		web.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
		web.put(ContactsContract.CommonDataKinds.Website.URL, url);
		ArrayList<ContentValues> data = new ArrayList<ContentValues>();
		data.add(web);
		return data;
	}

	public void showToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** ScrollView 中的 ListView 按所有行的高度撑开 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// With no adapter there is nothing to measure, so the height is left unchanged.
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED on both axes, so each row reports its natural
			// height without a width limit.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 50 with a divider of 2 give 150 + 2*2 =
		// 154.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
