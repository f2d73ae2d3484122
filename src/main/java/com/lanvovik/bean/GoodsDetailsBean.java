/*
 * Holds one product's detail data: id, name, prices, stock, review and sales counts, image lists,
 * similar goods, two forms of property data, the cart count and a nested CouponBean. The two price
 * getters return an empty string in place of null. Every other getter returns its field as it is,
 * including null. The nested coupon and the lists are stored by reference with no copying.
 */
package com.lanvovik.bean;

import java.util.List;

public class GoodsDetailsBean {
	/*{"cart_count":"3",
		*"coupon": {"coupon_id":"50",
		 * "coupon_amount":"50",
		 * }
			"goods_id"	商品ID
			"goods_name":"商品名称",
			"evaluation_count"	评论总数
			"goods_market_price":"商品市场价格",
			"goods_discount_price"	商品折扣价格
			"spec_value"	商品库存
			"goods_images"	商品图片
			"goods_detial_goods"	商品详情图
			"goods_desc"	商品描述
			"goods_sell_number"	销售数量
			"goods_same_list"	相似商品(格式如首页同品类推荐)
			"propertyInfo":["属性集合"]
		*/
	private String goods_id;
	private String goods_name;
	private String evaluation_count;
	private String goods_market_price;
	private String goods_discount_price;
	private String spec_value;
	/**
	 * The product image names as plain strings, kept apart from goods_detial_goods, which holds
	 * the detail images.
	 */
	private List<String> goods_images;
	private List<String> goods_detial_goods;
	private String goods_desc;
	private String goods_sell_number;
	/**
	 * Similar goods, reusing the GoodsListBean shape.
	 */
	private List<GoodsListBean> goods_same_list;
	/**
	 * propertyInfo and propertyInfoJava are separate lists of different types, and neither is
	 * derived from the other here.
	 */
	private List<PropertyInfoBean> propertyInfo;
	/**
	 * Per the sample below, each entry carries p_id, product_id and a propertyInfo map of property
	 * names to values.
	 */
	private List<PropertyInfoJavaBean> propertyInfoJava;
	/**
	 * The cart count comes from the same response, as "cart_count" in the sample above.
	 */
	private String cart_count;
	/**
	 * The nested coupon object, such as coupon_id "50" with coupon_amount "50" in the sample.
	 */
	private CouponBean coupon;
	/* *
	 *	规格属性
	 *"propertyInfoJava": [{
	 * "p_id": "2",
	 * "product_id": "13",
	 * "propertyInfo": {
	 * "是否热销": "是",
	 *  "sd": "3"
	 * },
	 */
	
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getEvaluation_count() {
		return evaluation_count;
	}
	public void setEvaluation_count(String evaluation_count) {
		this.evaluation_count = evaluation_count;
	}
	public String getGoods_market_price() {
		// Returns "" in place of null, so a missing market price shows as empty text.
		return goods_market_price == null ?"":goods_market_price;
	}
	public void setGoods_market_price(String goods_market_price) {
		this.goods_market_price = goods_market_price;
	}
	public String getGoods_discount_price() {
		// The same null-to-empty rule as the market price.
		return goods_discount_price == null ? "":goods_discount_price;
	}
	public void setGoods_discount_price(String goods_discount_price) {
		this.goods_discount_price = goods_discount_price;
	}
	public String getSpec_value() {
		return spec_value;
	}
	public void setSpec_value(String spec_value) {
		this.spec_value = spec_value;
	}
	public List<String> getGoods_images() {
		return goods_images;
	}
	public void setGoods_images(List<String> goods_images) {
		this.goods_images = goods_images;
	}
	public List<String> getGoods_detial_goods() {
		return goods_detial_goods;
	}
	public void setGoods_detial_goods(List<String> goods_detial_goods) {
		this.goods_detial_goods = goods_detial_goods;
	}
	public String getGoods_desc() {
		return goods_desc;
	}
	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}
	public String getGoods_sell_number() {
		return goods_sell_number;
	}
	
	public List<GoodsListBean> getGoods_same_list() {
		return goods_same_list;
	}
	public void setGoods_same_list(List<GoodsListBean> goods_same_list) {
		this.goods_same_list = goods_same_list;
	}
	public List<PropertyInfoBean> getPropertyInfo() {
		return propertyInfo;
	}
	public void setPropertyInfo(List<PropertyInfoBean> propertyInfo) {
		this.propertyInfo = propertyInfo;
	}
	public List<PropertyInfoJavaBean> getPropertyInfoJava() {
		return propertyInfoJava;
	}
	public void setPropertyInfoJava(List<PropertyInfoJavaBean> propertyInfoJava) {
		this.propertyInfoJava = propertyInfoJava;
	}
	/**
	 * The setter for goods_sell_number, placed apart from its getter.
	 */
	public void setGoods_sell_number(String goods_sell_number) {
		this.goods_sell_number = goods_sell_number;
	}
	public String getCart_count() {
		return cart_count;
	}
	public void setCart_count(String cart_count) {
		this.cart_count = cart_count;
	}
	
	public CouponBean getCoupon() {
		return coupon;
	}
	public void setCoupon(CouponBean coupon) {
		this.coupon = coupon;
	}
	/**
	 * Fifteen positional arguments, stored as given. The lists and the coupon are kept by
	 * reference.
	 */
	public GoodsDetailsBean(String goods_id, String goods_name,
			String evaluation_count, String goods_market_price,
			String goods_discount_price, String spec_value,
			List<String> goods_images, List<String> goods_detial_goods,
			String goods_desc, String goods_sell_number,
			List<GoodsListBean> goods_same_list,
			List<PropertyInfoBean> propertyInfo,
			List<PropertyInfoJavaBean> propertyInfoJava, String cart_count,
			CouponBean coupon) {
		super();
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.evaluation_count = evaluation_count;
		this.goods_market_price = goods_market_price;
		this.goods_discount_price = goods_discount_price;
		this.spec_value = spec_value;
		this.goods_images = goods_images;
		this.goods_detial_goods = goods_detial_goods;
		this.goods_desc = goods_desc;
		this.goods_sell_number = goods_sell_number;
		this.goods_same_list = goods_same_list;
		this.propertyInfo = propertyInfo;
		this.propertyInfoJava = propertyInfoJava;
		this.cart_count = cart_count;
		this.coupon = coupon;
	}
	/**
	 * Leaves all fields null. The two price getters still return "".
	 */
	public GoodsDetailsBean() {
		super();
	}
	
	
}
