/*
 * Holds the data for an after-sale request: the goods images and the list of reasons the system
 * offers. Each reason pairs an id with its text. Getters return the stored lists as they are,
 * including null when nothing was set.
 */
package com.lanvovik.bean;

import java.util.List;

public class AfterSaleBean {
	/*"goods_image": [
	                    {"goods_img": "2016031615590794277.jpg"},
	                    {"goods_img": "2016031615590794277.jpg"},
	                    {"goods_img": "2016031615590794277.jpg"}], */
	private List<GoodsListBean> goods_image;
	/*"system_reason": [{"rid": "1","reason": "少货"},
	                  {"rid": "2","reason": "多货"},
	                  {"rid": "3","reason": "大小头"}, 
	                  {"rid": "4","reason": "商品漏货"}]*/
	private List<System_reason> system_reason;

	public List<GoodsListBean> getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(List<GoodsListBean> goods_image) {
		this.goods_image = goods_image;
	}

	public List<System_reason> getSystem_reason() {
		return system_reason;
	}

	public void setSystem_reason(List<System_reason> system_reason) {
		this.system_reason = system_reason;
	}

	/**
	 * Stores both list references as given, without copying them.
	 */
	public AfterSaleBean(List<GoodsListBean> goods_image, List<System_reason> system_reason) {
		super();
		this.goods_image = goods_image;
		this.system_reason = system_reason;
	}

	public AfterSaleBean() {
		super();
	}

	// 原因
	public static class System_reason {
		/**
		 * The reason id, such as "1", which the sample above pairs with the reason text.
		 */
		private String rid;

		private String reason;

		public String getRid() {
			return rid;
		}

		public void setRid(String rid) {
			this.rid = rid;
		}

		public String getReason() {
			return reason;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}

		public System_reason(String rid, String reason) {
			super();
			this.rid = rid;
			this.reason = reason;
		}

		/**
		 * Leaves rid and reason null until the setters run.
		 */
		public System_reason() {
			super();
		}

	}
}
