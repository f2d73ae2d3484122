/*
 * Holds one record of integral_num, add_time, desc and marks_method, all as Strings, with no
 * parsing or checks. The no-argument constructor leaves them null, and the four-argument
 * constructor sets them in field order.
 */
package com.lanvovik.bean;

public class IntegralBean {
    private String integral_num;
    private String add_time;
    private String desc;
    private String marks_method;

    public String getIntegral_num() {
        return integral_num;
    }

    public void setIntegral_num(String integral_num) {
        this.integral_num = integral_num;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMarks_method() {
        return marks_method;
    }

    public void setMarks_method(String marks_method) {
        this.marks_method = marks_method;
    }

    /**
     * All four arguments are Strings, so swapping two of them compiles unnoticed.
     */
    public IntegralBean(String integral_num, String add_time, String desc, String marks_method) {
        this.integral_num = integral_num;
        this.add_time = add_time;
        this.desc = desc;
        this.marks_method = marks_method;
    }

    public IntegralBean() {
    }
}
