/*
 * One tool entry: a resource id for the icon and a display name, both set through setters.
 */
package com.lanvovik.bean;

/**
 * “我的”页工具按钮：图标与名称
 */
public class MyToolsBean {
	private int resid;
	private String name = "";

	public int getResid() {
		return resid;
	}
	public void setResid(int resid) {
		this.resid = resid;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
