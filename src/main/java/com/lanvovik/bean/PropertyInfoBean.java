/*
 * Holds one property entry of a goods item: an id, a name, unit and average prices, a sale flag, a
 * value and a count, all as Strings. The class only stores what it is given; it neither parses the
 * prices nor relates the average prices to the unit prices. Its property_id, property_name,
 * property_value and property_num share names with fields in GoodsListBean and
 * PropertyInfoJavaBean, so values can be carried across by name.
 */
package com.lanvovik.bean;

public class PropertyInfoBean {

    /**
     * property_id : 3182
     * property_name : 柚子*2
     * property_discount_price : 0.00
     * property_market_price : 20.00
     * is_sale : 1
     * property_value : 1014a7
     * property_num : 0
     * property_avg_discount_price : 0.00
     * property_avg_market_price : 20.00
     */

    private String property_id;
    private String property_name;
    /**
     * Unit prices are text. In the sample the discount price is "0.00" while the market price is
     * "20.00", so a caller choosing which price to show must parse and test the discount value
     * itself; nothing here does that.
     */
    private String property_discount_price;
    private String property_market_price;
    /**
     * is_sale is "1" in the sample, and Boolean.parseBoolean would turn that into false, so
     * compare the string with equals.
     */
    private String is_sale;
    private String property_value;
    private String property_num;
    /**
     * The average prices are separate inputs. In the sample they equal the unit prices (0.00 and
     * 20.00), but nothing here computes them or enforces that equality.
     */
    private String property_avg_discount_price;
    private String property_avg_market_price;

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

    public String getProperty_discount_price() {
        return property_discount_price;
    }

    public void setProperty_discount_price(String property_discount_price) {
        this.property_discount_price = property_discount_price;
    }

    public String getProperty_market_price() {
        return property_market_price;
    }

    public void setProperty_market_price(String property_market_price) {
        this.property_market_price = property_market_price;
    }

    public String getIs_sale() {
        return is_sale;
    }

    public void setIs_sale(String is_sale) {
        this.is_sale = is_sale;
    }

    public String getProperty_value() {
        return property_value;
    }

    public void setProperty_value(String property_value) {
        this.property_value = property_value;
    }

    public String getProperty_num() {
        return property_num;
    }

    public void setProperty_num(String property_num) {
        this.property_num = property_num;
    }

    public String getProperty_avg_discount_price() {
        return property_avg_discount_price;
    }

    public void setProperty_avg_discount_price(String property_avg_discount_price) {
        this.property_avg_discount_price = property_avg_discount_price;
    }

    public String getProperty_avg_market_price() {
        return property_avg_market_price;
    }

    public void setProperty_avg_market_price(String property_avg_market_price) {
        this.property_avg_market_price = property_avg_market_price;
    }

    /**
     * Takes nine Strings in field order. Each pair of discount and market prices sits side by
     * side, so a swapped pair compiles and goes unnoticed.
     */
    public PropertyInfoBean(String property_id, String property_name, String property_discount_price, String property_market_price, String is_sale, String property_value, String property_num, String property_avg_discount_price, String property_avg_market_price) {
        this.property_id = property_id;
        this.property_name = property_name;
        this.property_discount_price = property_discount_price;
        this.property_market_price = property_market_price;
        this.is_sale = is_sale;
        this.property_value = property_value;
        this.property_num = property_num;
        this.property_avg_discount_price = property_avg_discount_price;
        this.property_avg_market_price = property_avg_market_price;
    }

    public PropertyInfoBean() {
    }
}
