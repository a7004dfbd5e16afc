/*
 * Pull-parses the API's XML replies into a map, a Section list, an image string or an UpdateBean.
 * Each parser walks events from getEventType until END_DOCUMENT, reacts to element names and
 * closes the stream when done. parserScanCode also writes the default name, price and submit title
 * and footer into DRApp statics as a side effect. Because each routine consumes and closes its
 * stream, one stream can feed only one parser.
 */
package com.eldetix.qr_codescand.utils;

import android.util.Log;
import android.util.Xml;

import com.eldetix.qr_codescand.app.DRApp;
import com.eldetix.qr_codescand.bean.Info;
import com.eldetix.qr_codescand.bean.Section;
import com.eldetix.qr_codescand.bean.UpdateBean;
import com.eldetix.qr_codescand.data.Meta;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLPraser {
	
	public static LinkedHashMap<String, Object> parserRegister(InputStream inputStream) throws XmlPullParserException, IOException{
		// Returns null when the reply has no <body> element; <status> and <pid> are expected
		// inside it.
		LinkedHashMap<String, Object> map = null;
		String status,pid;
		XmlPullParser parser = Xml.newPullParser();				
		parser.setInput(inputStream,"utf-8");
		int type=parser.getEventType();
		while( XmlPullParser.END_DOCUMENT != type){
			switch (type) {
			case XmlPullParser.START_TAG:
				String tag1 = parser.getName();
				if(tag1.equals("body")){
					map = new LinkedHashMap<String, Object>();
				}
				if(tag1.equals("status")){
					// nextText reads the element's text and leaves the parser on its end tag; a
					// repeated <status> overwrites the earlier value.
					status = parser.nextText();
					map.put("status", status);
					Log.i(Meta.TAG, status);
				}
				// The pid is stored under sys_user_pid, the key Protocol copies into the Message
				// Bundle.
				if(tag1.equals("pid")){
					pid = parser.nextText();
					map.put("sys_user_pid", pid);
				}
			}
			type=parser.next();
				}
		if(inputStream!=null){
			inputStream.close();
		}
		return map;
	}
	
	
	public static List<Section> parserScanCode(InputStream inputStream)throws XmlPullParserException, IOException{
		List<Section> sections=new ArrayList<Section>();
		// Current section, its info list and the current info; leaf tags apply to the info opened
		// last, so <image>, <key>, <value> and <url> must sit inside an <info>.
		Section section=null;
		List<Info> infos=null;
		Info info=null;
		XmlPullParser parser = Xml.newPullParser();				
		parser.setInput(inputStream,"utf-8");
		int type=parser.getEventType();
		while( XmlPullParser.END_DOCUMENT != type){
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				Log.i(Meta.TAG, "parser is starting ");
				break;
			case XmlPullParser.START_TAG:
				String tag1 = parser.getName();
		
				if(tag1.equals("section")){
					section=new Section();
					infos=new ArrayList<Info>();
					// getAttributeValue returns null when the attribute is absent, so title or
					// footer may be null.
					String title=parser.getAttributeValue("", "title");
					String footer=parser.getAttributeValue("", "footer");
					section.setFooter(footer);
					section.setTitle(title);
				}
				if(tag1.equals("info")){
					info=new Info();
				}
				
				if(tag1.equals("image")){
					String image=parser.nextText();
					info.setImage(image);
				}
				
				if(tag1.equals("key")){
					String key=parser.nextText();
					info.setKey(key);
				}
				if(tag1.equals("value")){
					String value=parser.nextText();
					info.setValue(value);
				}
				if(tag1.equals("url")){
					String url=parser.nextText();
					info.setUrl(url);
				}
				// These tags set application-wide defaults rather than adding to the list.
				if(tag1.equals("defaultName")){
					String name=parser.nextText();
					DRApp.defaultName=name;
				}
				if(tag1.equals("defaultPrice")){
					String price=parser.nextText();
					DRApp.defaultPrice=price;
				}
				if(tag1.equals("infoSubmit")){
					DRApp.title=parser.getAttributeValue("", "title");
					DRApp.footer=parser.getAttributeValue("", "footer");
				}
				break;
			case XmlPullParser.END_TAG:
				String tag2 = parser.getName();
				// Items are attached on end tags: </info> adds the current info to the open
				// section's list, and </section> attaches that list and adds the section, so the
				// order <section><info>…</info></section> is required.
				if(tag2.equals("info")){
					infos.add(info);
				}
				if(tag2.equals("section")){
					section.setInfos(infos);
					sections.add(section);
				}
				break;
			}
			type=parser.next();
				}
		
		if(inputStream!=null){
			inputStream.close();
		}
		return sections;
	}
	public static String parserImageCode(InputStream inputStream)throws IOException, XmlPullParserException{
		String data=null;
		XmlPullParser parser = Xml.newPullParser();				
		parser.setInput(inputStream,"utf-8");
		int type=parser.getEventType();
		while( XmlPullParser.END_DOCUMENT != type){
			switch (type) {
			case XmlPullParser.START_TAG:
				String tag1 = parser.getName();
				// When several <image> elements appear, the last one wins; the result is null if
				// there are none.
				if(tag1.equals("image")){
					data=parser.nextText();
				}
			}
			type=parser.next();
		}
		if(inputStream!=null){
			inputStream.close();
		}
		return data;
	}
	/**
	 * Bean fields whose tags are absent from the reply keep their initial values.
	 */
	public static UpdateBean parserUpdate(InputStream inputStream)throws IOException, XmlPullParserException{
		UpdateBean bean=new UpdateBean();
		XmlPullParser parser = Xml.newPullParser();				
		parser.setInput(inputStream,"utf-8");
		int type=parser.getEventType();
		while( XmlPullParser.END_DOCUMENT != type){
			switch (type) {
			case XmlPullParser.START_TAG:
				String tag1 = parser.getName();
				if(tag1.equals("latestVersion")){
					bean.setLatestVersion(parser.nextText());
				}
				if(tag1.equals("whattsNew")){
					bean.setWhattsNew(parser.nextText());
				}
				if(tag1.equals("alertUser")){
					bean.setAlertUser(parser.nextText());
				}
				if(tag1.equals("url")){
					bean.setUrl(parser.nextText());
				}
				
			}
			type=parser.next();
		}
		if(inputStream!=null){
			inputStream.close();
		}
		return bean;
	}
	/**打印返回的XML*/
	public static void printXML(InputStream inputStream) throws IOException{
		 // Logs each line with a fixed suffix; the reader uses the platform default charset, and
		 // the stream is left consumed but open.
		 BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));
		 String line = null;
		 while ((line = bufReader.readLine()) != null)
		 Log.i(Meta.TAG, line+"(^o^)");
		}
}
