/*
 * Carries one order's details: delivery address and contact fields, delivery time slots, the goods
 * list, amounts, status, payment, and coupon and points values. Every scalar is a String. The
 * goods reuse GoodsListBean, and delivery slots use the nested ReceiveTime class, with one entry
 * per day and each entry holding its own list of time ranges. Nothing here computes or checks
 * totals: amounts such as totalAmount and payment are taken as given, and fields that are never
 * set stay null because none has a default.
 */
package com.lanvovik.bean;

import java.util.List;

/**
 * address_id : 15
 * receiveLabel : 111
 * receiveName : 222
 * receiveMobile : 555
 * distance : 1
 * riverMobile : 11212
 * receiveTime : [{"weekday": "今天周日","isNext": "0","weektime": []},{"weekday": "明天周一","isNext": "1","weektime": ["23：00-23：59"]}]
 * dispactAmountDefault : 2.00
 * dispactAmountReduce : 3.00
 * isNew : 0
 * marks : 0
 * totalAmount : 4.41
 * reduceAmount : 1.90
 * order_status : 3
 * order_status_cn : 待发货
 * payway : 0
 * payment : 5.11
 * couponCount : 0
 * total_integral : 0.0
 */

public class OrderDetailsBean {
    private String address_id;
    /**
     * receiveAddress, dispact_time, outTradeNo, add_time, remark and goodsList do not appear in
     * the sample above. Like every field here, they stay null unless something sets them.
     */
    private String receiveAddress;
    private String receiveLabel;
    private String receiveName;
    private String receiveMobile;
    private String distance;
    private String riverMobile;
    /**
     * Each ReceiveTime entry is one day. In the sample, the first day has an empty weektime list
     * and the second has one range, so a day with no slots is still an entry, just with an empty
     * list.
     */
    private List<ReceiveTime> receiveTime;
    /**
     * Entries use GoodsListBean, so each goods price is read from the goods_discount_price key
     * into that class's wholesale field.
     */
    private List<GoodsListBean> goodsList;
    /**
     * Amounts arrive as two-decimal text, such as "2.00" and "3.00" in the sample. new
     * BigDecimal("4.41") holds that value exactly, while Double.parseDouble may not, so convert
     * with BigDecimal before adding or comparing.
     */
    private String dispactAmountDefault;
    private String dispactAmountReduce;
    private String isNew;
    private String marks;
    private String totalAmount;
    private String reduceAmount;
    /**
     * order_status holds the status code and order_status_cn its text. Both are kept as received,
     * and nothing here keeps them in step when a setter changes one of them.
     */
    private String order_status;
    private String order_status_cn;
    private String dispact_time;
    /**
     * payway is a code String ("0" in the sample). Compare it with equals, since == on Strings
     * compares references.
     */
    private String payway;
    private String outTradeNo;
    private String add_time;
    private String payment;
    private String remark;
    /**
     * couponCount and total_integral are text too. The sample's total_integral, "0.0", has a
     * decimal point, so Integer.parseInt would throw on it while Double.parseDouble or BigDecimal
     * read it correctly.
     */
    private String couponCount;
    private String total_integral;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public String getReceiveLabel() {
        return receiveLabel;
    }

    public void setReceiveLabel(String receiveLabel) {
        this.receiveLabel = receiveLabel;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceiveMobile() {
        return receiveMobile;
    }

    public void setReceiveMobile(String receiveMobile) {
        this.receiveMobile = receiveMobile;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRiverMobile() {
        return riverMobile;
    }

    public void setRiverMobile(String riverMobile) {
        this.riverMobile = riverMobile;
    }

    public List<ReceiveTime> getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(List<ReceiveTime> receiveTime) {
        this.receiveTime = receiveTime;
    }

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    public String getDispactAmountDefault() {
        return dispactAmountDefault;
    }

    public void setDispactAmountDefault(String dispactAmountDefault) {
        this.dispactAmountDefault = dispactAmountDefault;
    }

    public String getDispactAmountReduce() {
        return dispactAmountReduce;
    }

    public void setDispactAmountReduce(String dispactAmountReduce) {
        this.dispactAmountReduce = dispactAmountReduce;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getReduceAmount() {
        return reduceAmount;
    }

    public void setReduceAmount(String reduceAmount) {
        this.reduceAmount = reduceAmount;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_status_cn() {
        return order_status_cn;
    }

    public void setOrder_status_cn(String order_status_cn) {
        this.order_status_cn = order_status_cn;
    }

    public String getDispact_time() {
        return dispact_time;
    }

    public void setDispact_time(String dispact_time) {
        this.dispact_time = dispact_time;
    }

    public String getPayway() {
        return payway;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    public String getTotal_integral() {
        return total_integral;
    }

    public void setTotal_integral(String total_integral) {
        this.total_integral = total_integral;
    }

    /**
     * Takes all twenty-five values in field order. receiveTime and goodsList are stored as the
     * caller's own list objects, so later changes to those lists show through this bean.
     */
    public OrderDetailsBean(String address_id, String receiveAddress, String receiveLabel, String receiveName, String receiveMobile, String distance, String riverMobile, List<ReceiveTime> receiveTime, List<GoodsListBean> goodsList, String dispactAmountDefault, String dispactAmountReduce, String isNew, String marks, String totalAmount, String reduceAmount, String order_status, String order_status_cn, String dispact_time, String payway, String outTradeNo, String add_time, String payment, String remark, String couponCount, String total_integral) {
        this.address_id = address_id;
        this.receiveAddress = receiveAddress;
        this.receiveLabel = receiveLabel;
        this.receiveName = receiveName;
        this.receiveMobile = receiveMobile;
        this.distance = distance;
        this.riverMobile = riverMobile;
        this.receiveTime = receiveTime;
        this.goodsList = goodsList;
        this.dispactAmountDefault = dispactAmountDefault;
        this.dispactAmountReduce = dispactAmountReduce;
        this.isNew = isNew;
        this.marks = marks;
        this.totalAmount = totalAmount;
        this.reduceAmount = reduceAmount;
        this.order_status = order_status;
        this.order_status_cn = order_status_cn;
        this.dispact_time = dispact_time;
        this.payway = payway;
        this.outTradeNo = outTradeNo;
        this.add_time = add_time;
        this.payment = payment;
        this.remark = remark;
        this.couponCount = couponCount;
        this.total_integral = total_integral;
    }

    public OrderDetailsBean() {
    }

    /**
     * One delivery day. weekday is text as received, isNext is a "0" or "1" string as in the
     * samples, and weektime lists the ranges for that day, which may be empty.
     */
    public static class ReceiveTime {
        /**
         * weekday : 今天周日
         * isNext : 0
         * weektime : []
         */

        private String weekday;
        private String isNext;
        /**
         * Ranges in the sample use a full-width colon, as in "23：00-23：59", so splitting on an
         * ASCII ':' would not separate hours from minutes. Split on '-' first to get the start and
         * end, here "23：00" and "23：59".
         */
        private List<String> weektime;

        public String getWeekday() {
            return weekday;
        }

        public void setWeekday(String weekday) {
            this.weekday = weekday;
        }

        public String getIsNext() {
            return isNext;
        }

        public void setIsNext(String isNext) {
            this.isNext = isNext;
        }

        public List<String> getWeektime() {
            return weektime;
        }

        public void setWeektime(List<String> weektime) {
            this.weektime = weektime;
        }

        public ReceiveTime(String weekday, String isNext, List<String> weektime) {
            this.weekday = weekday;
            this.isNext = isNext;
            this.weektime = weektime;
        }

        public ReceiveTime() {
        }
    }


}
