/*
 * Holds a shopping cart: the list of line items plus cart-wide totals, all kept as strings. Each
 * Cart_list row carries the goods, price, spec, stock and points fields, and a selection flag.
 * Three getters, for reduction, integral and benefit, return "0" when their field is null, so a
 * missing value reads as zero. Every other getter returns null as it is.
 */
package com.lanvovik.bean;

import java.util.List;

public class CartBean {
	/*"cart_list":[	{"cart_id":"购物车id",
		 *"spec_value":"规格数量",
		 *"num":"购物车数量",
		 *"is_special":"是否为特价商品  1是 0否",
		 *"goods_name":"商品名称",
		 *"goods_img"："商品图片 逗号隔开",
		 *"property_name"："商品规格属性",
		 *"market_price":"市场原价",
		 *"discount_price":"商品现价 如果有特价 显示特价",
		 *"goods_id":"商品id",id
		 *"status":"1在售 2仓库中 ",
		 */
	private List<Cart_list> cart_list;
	/**
	 * Per its note, this counts all goods in the cart, while cartCount holds the count selected by
	 * default.
	 */
	private String count;// 统计商品总数 所有
	private String cartCount;// 默认选中
	private String baseamount;
	private String deliveryAmount;
	private String baseper;
	private String reduction; //积分抵扣满减
	private String integral; //可使用积分
	private String benefit;

	public List<Cart_list> getCart_list() {
		return cart_list;
	}

	public void setCart_list(List<Cart_list> cart_list) {
		this.cart_list = cart_list;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCartCount() {
		return cartCount;
	}

	public void setCartCount(String cartCount) {
		this.cartCount = cartCount;
	}

	public String getBaseamount() {
		return baseamount;
	}

	public void setBaseamount(String baseamount) {
		this.baseamount = baseamount;
	}

	public String getDeliveryAmount() {
		return deliveryAmount;
	}

	public void setDeliveryAmount(String deliveryAmount) {
		this.deliveryAmount = deliveryAmount;
	}

	public String getBaseper() {
		return baseper;
	}

	public void setBaseper(String baseper) {
		this.baseper = baseper;
	}

	public String getReduction() {
		// Returns "0" in place of null. An empty string is still returned as it is.
		return reduction == null ? "0":reduction;
	}

	public void setReduction(String reduction) {
		this.reduction = reduction;
	}

	public String getIntegral() {
		// Returns "0" in place of null, so an unset points value reads as zero.
		return integral == null ? "0":integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getBenefit() {
		// The same null-to-"0" rule as reduction and integral.
		return benefit == null ? "0":benefit;
	}

	public void setBenefit(String benefit) {
		this.benefit = benefit;
	}

	/**
	 * Stores the raw arguments. A null reduction, integral or benefit passed here still reads as
	 * "0" through its getter.
	 */
	public CartBean(List<Cart_list> cart_list, String count, String cartCount,
			String baseamount, String deliveryAmount, String baseper,
			String reduction, String integral, String benefit) {
		super();
		this.cart_list = cart_list;
		this.count = count;
		this.cartCount = cartCount;
		this.baseamount = baseamount;
		this.deliveryAmount = deliveryAmount;
		this.baseper = baseper;
		this.reduction = reduction;
		this.integral = integral;
		this.benefit = benefit;
	}

	/**
	 * Leaves every field null until setters run. The three defaulting getters then return "0".
	 */
	public CartBean() {
		super();
	}

	/**
	 * One cart line. All fields are strings except the is_select flag.
	 */
	public static class Cart_list {
		private String cart_id;
		/**
		 * Per its note this is the stock level, while num is the quantity in the cart.
		 */
		private String spec_value;//  库存
		private String num;// 当前数量
		private String is_special;
		private String goods_name;
		private String goods_img;
		private String market_price;
		private String discount_price;
		private String goods_id;
		/**
		 * The spec id, which is separate from goods_id and from property_id.
		 */
		private String id;// 规格id
		private String property_name;// 规格
		private String ratio_integral;// 比例
		private String property_id;// 每个规格id
		private String integral_num;// 购物赠送积分
		private String status;// 上架下架
		/**
		 * A primitive boolean, so it is false unless set.
		 */
		private boolean is_select;// 默认选中
		public String getCart_id() {
			return cart_id;
		}
		public void setCart_id(String cart_id) {
			this.cart_id = cart_id;
		}
		public String getSpec_value() {
			return spec_value;
		}
		public void setSpec_value(String spec_value) {
			this.spec_value = spec_value;
		}
		public String getNum() {
			return num;
		}
		public void setNum(String num) {
			this.num = num;
		}
		public String getIs_special() {
			return is_special;
		}
		public void setIs_special(String is_special) {
			this.is_special = is_special;
		}
		public String getGoods_name() {
			return goods_name;
		}
		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}
		public String getGoods_img() {
			return goods_img;
		}
		public void setGoods_img(String goods_img) {
			this.goods_img = goods_img;
		}
		public String getMarket_price() {
			return market_price;
		}
		public void setMarket_price(String market_price) {
			this.market_price = market_price;
		}
		public String getDiscount_price() {
			return discount_price;
		}
		public void setDiscount_price(String discount_price) {
			this.discount_price = discount_price;
		}
		public String getGoods_id() {
			return goods_id;
		}
		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getProperty_name() {
			return property_name;
		}
		public void setProperty_name(String property_name) {
			this.property_name = property_name;
		}
		
		/**
		 * The getter for is_select, named by the boolean bean pattern with the field name after
		 * "is".
		 */
		public boolean isIs_select() {
			return is_select;
		}
		public void setIs_select(boolean is_select) {
			this.is_select = is_select;
		}
		public String getRatio_integral() {
			return ratio_integral;
		}
		public void setRatio_integral(String ratio_integral) {
			this.ratio_integral = ratio_integral;
		}
		public String getProperty_id() {
			return property_id;
		}
		public void setProperty_id(String property_id) {
			this.property_id = property_id;
		}
		public String getIntegral_num() {
			return integral_num;
		}
		public void setIntegral_num(String integral_num) {
			this.integral_num = integral_num;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		/**
		 * Takes fifteen positional strings and then the boolean. spec_value comes before num, and
		 * id before property_name, so a swapped argument compiles without error.
		 */
		public Cart_list(String cart_id, String spec_value, String num,
				String is_special, String goods_name, String goods_img,
				String market_price, String discount_price, String goods_id,
				String id, String property_name, String ratio_integral,
				String property_id, String integral_num, String status,
				boolean is_select) {
			super();
			this.cart_id = cart_id;
			this.spec_value = spec_value;
			this.num = num;
			this.is_special = is_special;
			this.goods_name = goods_name;
			this.goods_img = goods_img;
			this.market_price = market_price;
			this.discount_price = discount_price;
			this.goods_id = goods_id;
			this.id = id;
			this.property_name = property_name;
			this.ratio_integral = ratio_integral;
			this.property_id = property_id;
			this.integral_num = integral_num;
			this.status = status;
			this.is_select = is_select;
		}
		public Cart_list() {
			super();
		}
	}

}
