/*
 * Holds one app version record as six strings: id, name, client version, download URL, install
 * flag and update text. It does no parsing or checking, and each getter returns the stored field
 * as it is.
 */
package com.lanvovik.bean;

public class APPBean {
	private String app_id;
	private String  app_name;
	private String  client_version;
	private String  down_url;
	private String  update_install;
	private String  update_content;
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public String getClient_version() {
		return client_version;
	}
	public void setClient_version(String client_version) {
		this.client_version = client_version;
	}
	public String getDown_url() {
		return down_url;
	}
	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}
	public String getUpdate_install() {
		return update_install;
	}
	public void setUpdate_install(String update_install) {
		this.update_install = update_install;
	}
	public String getUpdate_content() {
		return update_content;
	}
	public void setUpdate_content(String update_content) {
		this.update_content = update_content;
	}
	/**
	 * Parameters are positional strings, so swapping two of them still compiles. The order is id,
	 * name, client version, download URL, install flag, update content.
	 */
	public APPBean(String app_id, String app_name, String client_version,
			String down_url, String update_install, String update_content) {
		super();
		this.app_id = app_id;
		this.app_name = app_name;
		this.client_version = client_version;
		this.down_url = down_url;
		this.update_install = update_install;
		this.update_content = update_content;
	}
	/**
	 * Leaves every field null until the setters fill them in.
	 */
	public APPBean() {
		super();
	}
	
	
	

}
