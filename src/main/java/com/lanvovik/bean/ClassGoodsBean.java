/*
 * A top-level category id and name, both "" until set.
 */
package com.lanvovik.bean;

/**
 * 商品大类
 */
public class ClassGoodsBean {
	private String id = "";
	private String name = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
