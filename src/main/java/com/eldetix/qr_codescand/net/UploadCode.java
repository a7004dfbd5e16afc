/*
 * Sends a signed form POST to the API path given by the caller and discards the reply body.
 */
package com.eldetix.qr_codescand.net;

import com.eldetix.qr_codescand.data.Meta;
import com.eldetix.qr_codescand.utils.UtilityTools;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用途：提交数据（商品纠错、发送邮件），签名方式与 Update 相同，不解析返回内容
 */
public class UploadCode {
	private UtilityTools tools = new UtilityTools();

	public UploadCode(LinkedHashMap<String, String> map, String APIURL) throws Exception {
		// Meta.infoMap goes in first, then the caller's entries, which override any shared keys,
		// then the timestamp in seconds.
		LinkedHashMap<String, Object> infoMap = new LinkedHashMap<String, Object>();
		infoMap.putAll(Meta.infoMap);
		infoMap.putAll(map);
		infoMap.put("sys_timeStamp", String.valueOf(System.currentTimeMillis() / 1000L));
		StringBuilder sign = new StringBuilder();
		StringBuilder body = new StringBuilder();
		// ksort puts the keys in order, so the signature input is each key followed by its value.
		// For example, {b=2, a=1} gives "a1b2" plus the appended key. Any value that is not a
		// String throws ClassCastException at the cast.
		for (Map.Entry<String, Object> entry : tools.ksort(infoMap).entrySet()) {
			sign.append(entry.getKey()).append(entry.getValue());
			body.append(entry.getKey()).append('=')
					.append(URLEncoder.encode((String) entry.getValue(), "UTF-8")).append('&');
		}
		sign.append("YOUR_APP_SECRET");
		// The body ends with the upper-case MD5 of the signature input, after every sorted pair
		// has been written as key=encoded value&.
		body.append("sys_signature=").append(tools.MD5(sign.toString()).toUpperCase());
		byte[] entitydata = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL("http://api.example/api/" + APIURL)
				.openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(5 * 1000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-Length", String.valueOf(entitydata.length));
		OutputStream outStream = conn.getOutputStream();
		outStream.write(entitydata);
		outStream.close();
		// Reading the response completes the exchange; for an HTTP error status the IOException
		// propagates to the caller, and the reply content is never read.
		InputStream inputStream = conn.getInputStream();
		inputStream.close();
		conn.disconnect();
	}
}
