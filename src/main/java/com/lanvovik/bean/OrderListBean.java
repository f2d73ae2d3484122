/*
 * One order in a list: id, time, status code and its text label, a description, and goods entries.
 * The strings default to ""; goods_image has no default and may be null.
 */
package com.lanvovik.bean;

import java.util.List;

/**
 * 订单列表的一项
 */
public class OrderListBean {
	private String order_id = "";
	private String add_time = "";
	private String order_status = "";
	private String order_status_cn = "";
	private String desc = "";
	private List<GoodsListBean> goods_image;

	public String getOrder_id() {
		return order_id;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getOrder_status_cn() {
		return order_status_cn;
	}

	public String getDesc() {
		return desc;
	}

	public List<GoodsListBean> getGoods_image() {
		return goods_image;
	}
}
