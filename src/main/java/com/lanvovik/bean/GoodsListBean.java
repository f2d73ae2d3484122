/*
 * Holds one goods entry, with every value (prices and counts included) stored as a String. For
 * Gson, each field name is its JSON key, except the one field renamed by @SerializedName. The
 * no-argument constructor leaves every field null until it is set, and the full constructor sets
 * all twenty-three fields in one call. IndexBean's four goods lists and OrderDetailsBean's
 * goodsList reuse this type, so changing a field here changes the key read in all of them.
 */
package com.lanvovik.bean;

import com.google.gson.annotations.SerializedName;

public class GoodsListBean {
    /**
     * Three identifiers sit side by side: id, goods_id and site_goods_id. Nothing in this class
     * relates them to each other, so use the one that the consumer of the value looks up by.
     */
    private String id;
    private String goods_id;
    private String goods_name;
    private String goods_img;
    /**
     * Prices are Strings such as "20.00". Parse them with BigDecimal rather than double before
     * summing, so that 0.10 + 0.20 comes out as exactly 0.30. Expect null when the key is absent.
     */
    private String goods_market_price;
    /**
     * Gson reads and writes this field under the key goods_discount_price, not under its own name,
     * so a JSON key named goods_wholesale_price is ignored. The getter, the setter and the
     * constructor parameter still use the field name.
     */
    @SerializedName("goods_discount_price")
    private String goods_wholesale_price;

    /**
     * special_offer, special_num and is_special are separate raw strings, and nothing here checks
     * that they agree. Compare a flag like is_special with equals on the string rather than
     * parsing it as a boolean, since Boolean.parseBoolean("1") returns false.
     */
    private String special_offer;
    private String special_num;
    private String spec_value;
    private String goods_desc;

    /**
     * exchange_num and exchange_goods_number are counts carried as text. Integer.parseInt throws
     * NumberFormatException on null or on a decimal such as "1.0", so guard before converting.
     */
    private String exchange_num;
    private String exchange_goods_number;
    private String num;
    private String is_special;
    /**
     * market_price and discount_price form a second pair of prices beside goods_market_price and
     * goods_discount_price. They are filled from their own keys and are never derived from the
     * first pair here.
     */
    private String market_price;
    private String discount_price;
    /**
     * The property_* fields share their names with fields in PropertyInfoBean and
     * PropertyInfoJavaBean, so values can be copied across by name. PropertyInfoBean has no
     * property_sale_price.
     */
    private String property_id;
    private String property_name;
    private String property_num;
    private String property_value;
    private String property_sale_price;
    private String site_goods_id;
    private String integral_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_market_price() {
        return goods_market_price;
    }

    public void setGoods_market_price(String goods_market_price) {
        this.goods_market_price = goods_market_price;
    }

    /**
     * Returns the value that arrived under the goods_discount_price key.
     */
    public String getGoods_wholesale_price() {
        return goods_wholesale_price;
    }

    public void setGoods_wholesale_price(String goods_wholesale_price) {
        this.goods_wholesale_price = goods_wholesale_price;
    }

    public String getSpecial_offer() {
        return special_offer;
    }

    public void setSpecial_offer(String special_offer) {
        this.special_offer = special_offer;
    }

    public String getSpecial_num() {
        return special_num;
    }

    public void setSpecial_num(String special_num) {
        this.special_num = special_num;
    }

    public String getSpec_value() {
        return spec_value;
    }

    public void setSpec_value(String spec_value) {
        this.spec_value = spec_value;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getExchange_num() {
        return exchange_num;
    }

    public void setExchange_num(String exchange_num) {
        this.exchange_num = exchange_num;
    }

    public String getExchange_goods_number() {
        return exchange_goods_number;
    }

    public void setExchange_goods_number(String exchange_goods_number) {
        this.exchange_goods_number = exchange_goods_number;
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

    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public String getProperty_name() {
        return property_name;
    }

    public void setProperty_name(String property_name) {
        this.property_name = property_name;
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

    public String getSite_goods_id() {
        return site_goods_id;
    }

    public void setSite_goods_id(String site_goods_id) {
        this.site_goods_id = site_goods_id;
    }

    public String getIntegral_num() {
        return integral_num;
    }

    public void setIntegral_num(String integral_num) {
        this.integral_num = integral_num;
    }

    /**
     * All twenty-three parameters are Strings, given in field order, so swapping two arguments
     * still compiles and silently stores values under the wrong fields. The goods_wholesale_price
     * argument fills the field that is mapped to goods_discount_price.
     */
    public GoodsListBean(String id, String goods_id, String goods_name, String goods_img, String goods_market_price, String goods_wholesale_price, String special_offer, String special_num, String spec_value, String goods_desc, String exchange_num, String exchange_goods_number, String num, String is_special, String market_price, String discount_price, String property_id, String property_name, String property_num, String property_value, String property_sale_price, String site_goods_id, String integral_num) {
        this.id = id;
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_img = goods_img;
        this.goods_market_price = goods_market_price;
        this.goods_wholesale_price = goods_wholesale_price;
        this.special_offer = special_offer;
        this.special_num = special_num;
        this.spec_value = spec_value;
        this.goods_desc = goods_desc;
        this.exchange_num = exchange_num;
        this.exchange_goods_number = exchange_goods_number;
        this.num = num;
        this.is_special = is_special;
        this.market_price = market_price;
        this.discount_price = discount_price;
        this.property_id = property_id;
        this.property_name = property_name;
        this.property_num = property_num;
        this.property_value = property_value;
        this.property_sale_price = property_sale_price;
        this.site_goods_id = site_goods_id;
        this.integral_num = integral_num;
    }

    /**
     * Leaves every field null. Gson uses this constructor when a no-argument one exists, so any
     * field missing from the JSON stays null.
     */
    public GoodsListBean() {
    }
}
