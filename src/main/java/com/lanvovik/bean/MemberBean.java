/*
 * Login member record that BaseActivity serializes into preferences. Setters exist only for cart
 * count, name, avatar, sign state, sex and birthday. A change persists only when set_Userinfo
 * saves the object again.
 */
package com.lanvovik.bean;

import java.io.Serializable;

/**
 * 登录会员信息，保存在偏好文件中（序列化）
 */
public class MemberBean implements Serializable {
	/**
	 * Changing this value makes every stored member fail to deserialize, so get_Userinfo returns
	 * null.
	 */
	private static final long serialVersionUID = 1L;
	private String userToken = "";
	private String site_id = "";
	private String cart_count = "";
	private String name = "";
	private String id = "";
	private String avatar = "";
	private String integral_num = "";
	private String isSign = "";
	private String mobile = "";
	private String sex = "";
	private String birthday = "";

	public String getUserToken() {
		return userToken;
	}

	public String getSite_id() {
		return site_id;
	}

	public String getCart_count() {
		return cart_count;
	}
	public void setCart_count(String cart_count) {
		this.cart_count = cart_count;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIntegral_num() {
		return integral_num;
	}

	public String getIsSign() {
		return isSign;
	}
	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
