/*
 * Carries an order listing: six per-status counters, the order_list entries and a total count. The
 * counters arrive as Strings, like the "0" and "2" in the sample, so parse them before comparing
 * or adding. The fields are independent: nothing here checks that the counters or count match the
 * size of order_list.
 */
package com.lanvovik.bean;

import java.util.List;

public class OrderBean {

    /**
     * beAll : 0
     * bePaid : 0
     * beSend : 0
     * beReceive : 0
     * beComment : 0
     * beService : 0
     * count : 2
     */

    private String beAll;
    private String bePaid;
    private String beSend;
    private String beReceive;
    private String beComment;
    private String beService;
    /**
     * order_list is the only field that is not a String. It stays null if it is never set, so
     * guard before calling size() rather than assuming an empty list.
     */
    private List<OrderListBean> order_list;
    private String count;

    public String getBeAll() {
        return beAll;
    }

    public void setBeAll(String beAll) {
        this.beAll = beAll;
    }

    public String getBePaid() {
        return bePaid;
    }

    public void setBePaid(String bePaid) {
        this.bePaid = bePaid;
    }

    public String getBeSend() {
        return beSend;
    }

    public void setBeSend(String beSend) {
        this.beSend = beSend;
    }

    public String getBeReceive() {
        return beReceive;
    }

    public void setBeReceive(String beReceive) {
        this.beReceive = beReceive;
    }

    public String getBeComment() {
        return beComment;
    }

    public void setBeComment(String beComment) {
        this.beComment = beComment;
    }

    public String getBeService() {
        return beService;
    }

    public void setBeService(String beService) {
        this.beService = beService;
    }

    public List<OrderListBean> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(List<OrderListBean> order_list) {
        this.order_list = order_list;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * The six counters come first, in field order. They share the String type, so a swapped pair
     * compiles unnoticed.
     */
    public OrderBean(String beAll, String bePaid, String beSend, String beReceive, String beComment, String beService, List<OrderListBean> order_list, String count) {
        this.beAll = beAll;
        this.bePaid = bePaid;
        this.beSend = beSend;
        this.beReceive = beReceive;
        this.beComment = beComment;
        this.beService = beService;
        this.order_list = order_list;
        this.count = count;
    }

    public OrderBean() {
    }
}
