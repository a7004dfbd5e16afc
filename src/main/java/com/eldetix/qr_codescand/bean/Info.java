/*
 * Plain holder for one info entry's image, key, value and url strings; each field is null until
 * its setter is called, and ResultAdapter reads key and value.
 */
package com.eldetix.qr_codescand.bean;

/**
 * 一条信息：XMLPraser 从 info 标签读出的 image、key、value 和 url
 */
public class Info {

	private String image;
	private String key;
	private String value;
	private String url;

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
