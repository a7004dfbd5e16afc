/*
 * Sends a signed, form-encoded POST to an update endpoint and stores the parsed XML reply in
 * DRApp.bean. The constructor builds the same parameter set as Protocol (Meta.infoMap, caller
 * fields, timestamp, signature), always prefixes APIURL with the fixed API base, and runs the
 * request synchronously.
 */
package com.eldetix.qr_codescand.net;

import com.eldetix.qr_codescand.app.DRApp;
import com.eldetix.qr_codescand.data.Meta;
import com.eldetix.qr_codescand.utils.UtilityTools;
import com.eldetix.qr_codescand.utils.XMLPraser;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Update {
	private UtilityTools tools=new UtilityTools();
	public Update(LinkedHashMap<String, String> map,String APIURL)throws Exception{
		// Caller fields override Meta.infoMap defaults that share a key.
		LinkedHashMap<String, Object> infoMap = new LinkedHashMap<String, Object>();
		infoMap.putAll(Meta.infoMap);
		if (map != null) {
		infoMap.putAll(map);
		}
		infoMap.put("sys_timeStamp",
				String.valueOf(System.currentTimeMillis()/1000L));
		// The signature covers every field except sys_signature itself, built from the tools.ksort
		// order plus the secret.
		String signature=signature(infoMap,"YOUR_APP_SECRET");
		infoMap.put("sys_signature", signature);
		sendPostRequest("http://api.example/api/"+APIURL, infoMap, "UTF-8");
	}
	
	/**用于处理HTTP_POST_request*/
	 private LinkedHashMap<String, Object> sendPostRequest(String path, LinkedHashMap<String, Object> params, String enc) throws Exception{
		 // The body is key=value pairs in tools.ksort order joined by &, with values URL-encoded
		 // and the trailing & removed.
		 StringBuilder sb = new StringBuilder(); 
		 LinkedHashMap<String, Object> reply=new LinkedHashMap<String, Object>();
		 if (params != null && !params.isEmpty()) {
		        for (Map.Entry<String, Object> entry : tools.ksort(params).entrySet()) {
		           sb.append(entry.getKey()).append('=').append(URLEncoder.encode((String) entry.getValue(), enc)).append('&'); 
		        }
		        sb.deleteCharAt(sb.length() - 1);
		    }   
		    byte[] entitydata = sb.toString().getBytes("UTF-8");     
		    URL url = new URL(path);
		    HttpURLConnection conn =  (HttpURLConnection)url.openConnection();
		    conn.setRequestMethod("POST");
		    conn.setConnectTimeout(5 * 1000); 
		    conn.setDoInput(true);
		    conn.setDoOutput(true);
		    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    conn.setRequestProperty("Content-Length", String.valueOf(entitydata.length));
		   
		    System.setProperty("http.keepAlive", "false");
		    OutputStream outStream = conn.getOutputStream();
		    outStream.write(entitydata);
		    outStream.flush();
		    outStream.close();
		    // The response is parsed without checking the status code, and the result reaches
		    // callers only through DRApp.bean; the returned map is always empty and the
		    // constructor ignores it.
		    InputStream inputStream = conn.getInputStream();
		    DRApp.bean=XMLPraser.parserUpdate(inputStream);
			inputStream.close();
			conn.disconnect();   
			return reply;
	 }
	
	/**
	 * Same scheme as Protocol.signature: each key followed by its value, then the secret,
	 * MD5-hashed and uppercased.
	 */
	private String signature(
			LinkedHashMap<String, Object> params, String sysAppsecret)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null & !params.isEmpty()) {
			for (Map.Entry<String, Object> entry : tools.ksort(params).entrySet()) {
				sb.append(entry.getKey()).append(
						new String(((String) entry.getValue()).getBytes("UTF-8"),
								"UTF-8"));
			}
			sb.append(sysAppsecret);
		}
		return tools.MD5(sb.toString()).toUpperCase();
	}
}
