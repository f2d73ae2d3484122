/*
 * A sub-category name with its goods; goodsList has no default and may be null.
 */
package com.lanvovik.bean;

import java.util.List;

/**
 * 商品小类及其商品
 */
public class Class2GoodsBean {
	private String name = "";
	private List<GoodsListBean> goodsList;

	public String getName() {
		return name;
	}

	public List<GoodsListBean> getGoodsList() {
		return goodsList;
	}
}
