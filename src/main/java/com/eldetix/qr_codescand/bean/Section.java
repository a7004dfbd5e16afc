/*
 * Plain holder for a section's title, footer and list of Info; the list is stored and returned as
 * given and is null until setInfos is called.
 */
package com.eldetix.qr_codescand.bean;

import java.util.List;

/**
 * 一个 section 标签：标题、脚注和其中的信息
 */
public class Section {

	private String title;
	private String footer;
	private List<Info> infos;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFooter() {
		return footer;
	}
	public void setFooter(String footer) {
		this.footer = footer;
	}
	public List<Info> getInfos() {
		return infos;
	}
	public void setInfos(List<Info> infos) {
		this.infos = infos;
	}
}
