/*
 * Holds one coupon as plain strings: its ids, discount and minimum-spend amounts, claim and use
 * counts, end date and texts. The list adapters read these fields to build each row. The claim
 * adapter parses used and is_receive with Integer.parseInt, so those two must hold integer text
 * there. This class does no parsing or checking.
 */
package com.lanvovik.bean;

public class CouponBean {
	/*coupon_id	优惠劵编号
	 * id 	优惠券RID 
	 * discount_amount 	优惠多少元 
	 * full_amount 	满多少元可使用
	 * num 	实际领取次数
	 * is_receive 	领取状态: 0 未领取 , 1 领取
	 * special_use	使用说明	
	 * end_time 	截止日期 
	 * usefull 	有效期天数
	 * coupon_title 	券名称
     * cat_name	优惠券描述
	 * 
	 * */
	private String coupon_id;
	/**
	 * Not in the field list above. The goods detail sample shows coupon_amount next to coupon_id
	 * in a nested coupon object.
	 */
	private String coupon_amount;
	private String id;
	private String discount_amount;
	private String full_amount;
	private String num;
	/**
	 * In the claim list, 0 together with an unclaimed coupon shows the "nothing" image in place of
	 * the claim button.
	 */
	private String used;
	/**
	 * Per the note, 0 means unclaimed and 1 means claimed. The claim list treats any value other
	 * than 0 as claimed.
	 */
	private String is_receive;
	private String special_use;
	/**
	 * Shown after the "有效期至:" label as it is, without being parsed as a date.
	 */
	private String end_time;
	private String usefull;
	private String coupon_title;
	private String cat_name;  //优惠券描述
	
	public String getCoupon_id() {
		return coupon_id;
	}
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public String getCoupon_amount() {
		return coupon_amount;
	}
	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDiscount_amount() {
		return discount_amount;
	}
	public void setDiscount_amount(String discount_amount) {
		this.discount_amount = discount_amount;
	}
	public String getFull_amount() {
		return full_amount;
	}
	public void setFull_amount(String full_amount) {
		this.full_amount = full_amount;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getUsed() {
		return used;
	}
	public void setUsed(String used) {
		this.used = used;
	}
	public String getIs_receive() {
		return is_receive;
	}
	public void setIs_receive(String is_receive) {
		this.is_receive = is_receive;
	}
	public String getSpecial_use() {
		return special_use;
	}
	public void setSpecial_use(String special_use) {
		this.special_use = special_use;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getUsefull() {
		return usefull;
	}
	public void setUsefull(String usefull) {
		this.usefull = usefull;
	}
	public String getCoupon_title() {
		return coupon_title;
	}
	public void setCoupon_title(String coupon_title) {
		this.coupon_title = coupon_title;
	}
	public String getCat_name() {
		return cat_name;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	
	/**
	 * Thirteen positional strings whose order matters: coupon_id, coupon_amount, id,
	 * discount_amount, full_amount, num, used, is_receive, special_use, end_time, usefull,
	 * coupon_title, cat_name.
	 */
	public CouponBean(String coupon_id, String coupon_amount, String id,
			String discount_amount, String full_amount, String num,
			String used, String is_receive, String special_use,
			String end_time, String usefull, String coupon_title,
			String cat_name) {
		super();
		this.coupon_id = coupon_id;
		this.coupon_amount = coupon_amount;
		this.id = id;
		this.discount_amount = discount_amount;
		this.full_amount = full_amount;
		this.num = num;
		this.used = used;
		this.is_receive = is_receive;
		this.special_use = special_use;
		this.end_time = end_time;
		this.usefull = usefull;
		this.coupon_title = coupon_title;
		this.cat_name = cat_name;
	}
	/**
	 * Leaves all fields null, which makes Integer.parseInt fail on used or is_receive if such a
	 * bean reaches the claim list.
	 */
	public CouponBean() {
		super();
	}
	
}
