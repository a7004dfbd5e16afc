/*
 * Sends a signed, form-encoded POST to the API and hands the outcome to whichever screen asked.
 * The constructor merges Meta.infoMap with the caller's fields, adds a timestamp and an MD5
 * signature, then calls sendPostRequest. That method picks an XMLPraser routine by comparing act
 * against each activity's static act field, and stores parsed lists or an image in DRApp statics.
 * The reply's status becomes the what code of a Message sent to that activity's handler, all
 * inside a constructor that blocks on network I/O.
 */
package com.eldetix.qr_codescand.net;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.eldetix.qr_codescand.CaptureActivity;
import com.eldetix.qr_codescand.activity.ChartsActivity;
import com.eldetix.qr_codescand.activity.ListCodeActivity;
import com.eldetix.qr_codescand.activity.MEActivity;
import com.eldetix.qr_codescand.activity.MakeCodeActivity;
import com.eldetix.qr_codescand.activity.ResultActivity;
import com.eldetix.qr_codescand.app.DRApp;
import com.eldetix.qr_codescand.bean.Section;
import com.eldetix.qr_codescand.data.Meta;
import com.eldetix.qr_codescand.utils.UtilityTools;
import com.eldetix.qr_codescand.utils.XMLPraser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 *用途：用于处理与服务器连接，并获取返回的状态码值 。扫描二维码成功或者其他
 * 
 *
 */
public class Protocol {
	private UtilityTools tools=new UtilityTools();
	/**
	 * Compared by identity with each activity's static act field; the match chooses both the XML
	 * parser and the Handler that gets the result.
	 */
	private Activity act;
	public Protocol(Activity act, LinkedHashMap<String, String> map,String APIURL)
			throws Exception {
		this.act=act;
		// Meta.infoMap goes in first, so a caller key with the same name overwrites the shared
		// default.
		LinkedHashMap<String, Object> infoMap = new LinkedHashMap<String, Object>();
		infoMap.putAll(Meta.infoMap);
		if (map != null) {
		infoMap.putAll(map);
		}
		// Seconds since the epoch: 1234567890123 ms becomes the string 1234567890.
		infoMap.put("sys_timeStamp",
				String.valueOf(System.currentTimeMillis()/1000L));
		// Signed before sys_signature is added, so the signature never covers itself; every value
		// must be a String or the casts in signature and sendPostRequest throw ClassCastException.
		String signature=signature(infoMap,"YOUR_APP_SECRET");
		infoMap.put("sys_signature", signature);
		LinkedHashMap<String, Object> reply;
		Bundle b=new Bundle();
		String tempURL=null;
		/**获取返回的状态码值并发送给主UI线程*/
		if(APIURL.contains("http://api.example/api/")){
			reply = sendPostRequest(APIURL, infoMap, "UTF-8");	
		}
		else{
			tempURL="http://api.example/api/"+APIURL;
			reply = sendPostRequest(tempURL, infoMap, "UTF-8");
			Log.i(Meta.TAG, tempURL);	
		}
		
		Message m=null;
		// The reply's status string becomes Message.what, so "200" arrives as 200; an activity
		// with no branch here gets no message and the constructor returns after the request.
		if(act==CaptureActivity.act){
			m=CaptureActivity.act.handler2.obtainMessage(Integer.parseInt((String) reply.get("status"))) ;
		}
		else if(act==ResultActivity.act){
			m=ResultActivity.act.handler.obtainMessage(Integer.parseInt((String) reply.get("status"))) ;
		}
		else if(act==MEActivity.act){
			m=MEActivity.act.handler.obtainMessage(Integer.parseInt((String) reply.get("status"))) ;
		}
		else if(act==ChartsActivity.act){
			m=ChartsActivity.act.handler.obtainMessage(Integer.parseInt((String) reply.get("status"))) ;
		}
		else if(act==ListCodeActivity.act){
			m=ListCodeActivity.act.handler.obtainMessage(Integer.parseInt((String) reply.get("status"))) ;
		}
		else{
			return;
		}
		// Only parserRegister puts sys_user_pid into the reply, so the Bundle is filled just on
		// the CaptureActivity path.
		if(reply.containsKey("sys_user_pid")){
			b.putString("sys_user_pid", (String) reply.get("sys_user_pid"));
		}
		if(!b.isEmpty()){
			m.setData(b);
		}
		
		m.sendToTarget();
		
	
	}
	 /**用于处理HTTP_POST_request*/
	 private LinkedHashMap<String, Object> sendPostRequest(String path, LinkedHashMap<String, Object> params, String enc) throws IOException, XmlPullParserException{
		 // Joins key=value pairs with & in the order tools.ksort gives, values URL-encoded with
		 // enc; entries a=1 and b="x y" yield a=1&b=x+y once the trailing & is dropped.
		 StringBuilder sb = new StringBuilder(); 
		
		 LinkedHashMap<String, Object> reply=new LinkedHashMap<String, Object>();
		    if (params != null && !params.isEmpty()) {
		        for (Map.Entry<String, Object> entry : tools.ksort(params).entrySet()) {
		           sb.append(entry.getKey()).append('=').append(URLEncoder.encode((String) entry.getValue(), enc)).append('&'); 
		        }
		        sb.deleteCharAt(sb.length() - 1);
		        Log.i(Meta.TAG, sb.toString());
		    }   
		    byte[] entitydata = sb.toString().getBytes("UTF-8");     
		    URL url = new URL(path);
		    HttpURLConnection conn =  (HttpURLConnection)url.openConnection();
		    conn.setRequestMethod("POST");
		    //打开一个到指定地址的连接，而且3秒钟之内如果仍没有响应，则超出（大于等于0的int类型，默认是0）
		    conn.setConnectTimeout(3 * 1000); 
		    conn.setDoInput(true);
		    conn.setDoOutput(true);
		    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    conn.setRequestProperty("Content-Length", String.valueOf(entitydata.length));

		    // The stored cookie is sent only when Meta.cookies holds a non-empty value.
		    if (Meta.cookies != null && !"".equals(Meta.cookies)) {
			    conn.setRequestProperty("Cookie", Meta.cookies);
			}
		    //禁止每一条链接在处理新的request的时候重用socket连接
		    System.setProperty("http.keepAlive", "false");
		    OutputStream outStream = conn.getOutputStream();
		    outStream.write(entitydata);
		    outStream.flush();
		    outStream.close();
		    InputStream inputStream = conn.getInputStream();
		    // Only a 200 response is parsed; any other code that still yields a stream returns
		    // null.
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
		    	//在这里处理 xml格式
		    	if(act==CaptureActivity.act){
		    		reply=XMLPraser.parserRegister(inputStream);
		    	}
		    	
		    	if(act==ResultActivity.act){
		    		List<Section> list=XMLPraser.parserScanCode(inputStream);
		    		DRApp.sections=list;
		    		reply.put("status", "200");
		    	}
		    	if(act==MEActivity.act){
		    		List<Section> list=XMLPraser.parserScanCode(inputStream);
		    		DRApp.sections=list;
		    		reply.put("status", "200");
		    	}
		    	if(act==ChartsActivity.act){
		    		List<Section> list=XMLPraser.parserScanCode(inputStream);
		    		DRApp.sections=list;
		    		reply.put("status", "200");
		    	}
		    	if(act==ListCodeActivity.act){
		    		List<Section> list=XMLPraser.parserScanCode(inputStream);
		    		DRApp.sections=list;
		    		reply.put("status", "200");
		    	}
		    	if(act==MakeCodeActivity.act){
		    		
		    		DRApp.image=XMLPraser.parserImageCode(inputStream);
		    	}
		    	
		    	inputStream.close();
		    	conn.disconnect();
		    	return reply;
		    }
		    return null;
		}  
	 /**
	  * Appends each key directly followed by its value, in tools.ksort order, then the secret, and
	  * returns the uppercase MD5 text; entries a=1 then b=2 give a1b2 followed by the secret
	  * before hashing.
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
