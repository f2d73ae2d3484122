/*
 * Gathers goods fields (goods_name, goods_desc, goods_img, goods_id and site_goods_id), property
 * fields (id, property_num, property_value, property_sale_price and integral_num) and a site_id
 * into one object. There is no no-argument constructor, so every instance is built with all eleven
 * values at once, after which the setters can change them one by one. All names except site_id
 * match fields in GoodsListBean, and site_id matches IndexBean's field, so an instance can be
 * filled from those beans by matching names.
 */
package com.lanvovik.bean;

/**
 * 商品属性 本地对象
 */

public class PropertyInfoJavaBean {
    private String goods_name;
    private String goods_desc;
    private String site_goods_id;

    /**
     * id sits with the property fields here, but GoodsListBean also has an id. Nothing in this
     * class says which source's id belongs here.
     */
    private String id;
    private String property_num;
    private String property_value;
    /**
     * property_sale_price and integral_num are Strings. Parse them before doing arithmetic, and
     * expect null if null was passed in, since no check is made.
     */
    private String property_sale_price;
    private String integral_num;

    private String site_id;
    private String goods_img;
    private String goods_id;

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getSite_goods_id() {
        return site_goods_id;
    }

    public void setSite_goods_id(String site_goods_id) {
        this.site_goods_id = site_goods_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProperty_num() {
        return property_num;
    }

    public void setProperty_num(String property_num) {
        this.property_num = property_num;
    }

    public String getProperty_value() {
        return property_value;
    }

    public void setProperty_value(String property_value) {
        this.property_value = property_value;
    }

    public String getProperty_sale_price() {
        return property_sale_price;
    }

    public void setProperty_sale_price(String property_sale_price) {
        this.property_sale_price = property_sale_price;
    }

    public String getIntegral_num() {
        return integral_num;
    }

    public void setIntegral_num(String integral_num) {
        this.integral_num = integral_num;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * All eleven parameters are Strings, and their order differs from GoodsListBean's, so match
     * them carefully: goods_name, goods_desc, site_goods_id, then id and the property fields, then
     * site_id, goods_img and goods_id.
     */
    public PropertyInfoJavaBean(String goods_name, String goods_desc, String site_goods_id, String id, String property_num, String property_value, String property_sale_price, String integral_num, String site_id, String goods_img, String goods_id) {
        this.goods_name = goods_name;
        this.goods_desc = goods_desc;
        this.site_goods_id = site_goods_id;
        this.id = id;
        this.property_num = property_num;
        this.property_value = property_value;
        this.property_sale_price = property_sale_price;
        this.integral_num = integral_num;
        this.site_id = site_id;
        this.goods_img = goods_img;
        this.goods_id = goods_id;
    }
}
