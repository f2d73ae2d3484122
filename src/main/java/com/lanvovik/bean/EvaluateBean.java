/*
 * Review record filled in a single constructor call. Every value is stored as given, with no
 * defaults, so any of them may be null. id has no getter.
 */
package com.lanvovik.bean;

import java.util.List;

/**
 * 商品评价：data 为评价时间，texture 质量评分，facescore 颜值评分，imgs 图片地址
 */
public class EvaluateBean {
	private String id;
	private String avatar;
	private String name;
	private String data;
	private String texture;
	private String facescore;
	private String content;
	/**
	 * Kept by reference, so later changes the caller makes to the list show up through getImgs.
	 */
	private List<String> imgs;

	public EvaluateBean(String id, String avatar, String name, String data, String texture, String facescore,
			String content, List<String> imgs) {
		this.id = id;
		this.avatar = avatar;
		this.name = name;
		this.data = data;
		this.texture = texture;
		this.facescore = facescore;
		this.content = content;
		this.imgs = imgs;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public String getTexture() {
		return texture;
	}

	public String getFacescore() {
		return facescore;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImgs() {
		return imgs;
	}
}
