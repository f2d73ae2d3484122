/*
 * Holds one delivery address as text. Every field starts as "", so a field left unset reads as
 * empty rather than null; there are only getters.
 */
package com.lanvovik.bean;

/**
 * 收货地址：is_default "2" 为默认；isPass、distance 相对当前站点
 */
public class AddressBean {
	private String id = "";
	private String consignee = "";
	private String mobile = "";
	private String address = "";
	private String door_num = "";
	/**
	 * The coordinates are stored as strings and must be parsed before they can be used as numbers.
	 */
	private String lat = "";
	private String lng = "";
	private String is_default = "";
	private String address_label = "";
	private String isPass = "";
	private String distance = "";

	public String getId() {
		return id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getDoor_num() {
		return door_num;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getIs_default() {
		return is_default;
	}

	public String getAddress_label() {
		return address_label;
	}

	public String getIsPass() {
		return isPass;
	}

	public String getDistance() {
		return distance;
	}
}
