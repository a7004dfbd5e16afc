/*
 * Plain holder for four strings (version number, change text, an alert value and a download link),
 * each with a getter and setter that store or return the field as given, with no checks.
 */
package com.eldetix.qr_codescand.bean;

/**
 * 版本信息实体类
 */
public class UpdateBean {
	
	private String latestVersion; //最新版本号
	private String whattsNew;//版本描述
	private String alertUser;
	private String url; //下载链接
	
	
	public String getLatestVersion() {
		return latestVersion;
	}
	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}
	public String getWhattsNew() {
		return whattsNew;
	}
	public void setWhattsNew(String whattsNew) {
		this.whattsNew = whattsNew;
	}
	public String getAlertUser() {
		return alertUser;
	}
	public void setAlertUser(String alertUser) {
		this.alertUser = alertUser;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public String toString() {
	
		// Each label is joined straight to its value, so a version of 2.0 prints as
		// "latestVersion2.0", and an unset field prints as "null".
		return "latestVersion" +latestVersion +"\n"+"whattsNew" + whattsNew+"\n"+"alertUser" +alertUser +"\n"+"url" +url;
	}
}
