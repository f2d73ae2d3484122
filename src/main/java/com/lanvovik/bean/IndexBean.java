/*
 * Carries the home-page payload: banner images, a coupon, a category list, advertising images in
 * two forms, four lists of GoodsListBean goods, a site id and a cart count. Under Gson's default
 * naming, each field name is its JSON key. The nested static classes AdverImg and Category model
 * the elements of adver_img_new and category. Getters return the stored List itself, so a caller
 * that adds to or clears a returned list changes this bean.
 */
package com.lanvovik.bean;

import java.util.List;

/**
 * 主页
 */
public class IndexBean {
    /**
     * Each string is one banner image entry. The list stays null when nothing sets it, so check
     * for null before iterating.
     */
    private List<String> banner_img;
    private CouponBean coupon;
    private List<Category> category;
    /**
     * adver_img is a single String, while adver_img_new is a list of AdverImg objects. Both are
     * kept, and neither is built from the other here.
     */
    private String adver_img;
    private List<AdverImg> adver_img_new;
    /**
     * All four goods lists use GoodsListBean, so each entry's price is read from
     * goods_discount_price whichever list it is in. Any key an entry lacks stays null in that
     * entry.
     */
    private List<GoodsListBean> daily_special_price_goods;
    private List<GoodsListBean> exchange_goods;
    private List<GoodsListBean> integral_goods;
    private List<GoodsListBean> recommend_goods;
    /**
     * site_id and cartCount are Strings. Convert cartCount with Integer.parseInt before doing
     * arithmetic; for example, "3" + 1 gives the text "31", not 4.
     */
    private String site_id;
    private String cartCount;

    public List<String> getBanner_img() {
        return banner_img;
    }

    public void setBanner_img(List<String> banner_img) {
        this.banner_img = banner_img;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponBean coupon) {
        this.coupon = coupon;
    }

    public List<Category> getCategory() {
        return category;
    }

    public void setCategory(List<Category> category) {
        this.category = category;
    }

    public String getAdver_img() {
        return adver_img;
    }

    public void setAdver_img(String adver_img) {
        this.adver_img = adver_img;
    }

    public List<AdverImg> getAdver_img_new() {
        return adver_img_new;
    }

    public void setAdver_img_new(List<AdverImg> adver_img_new) {
        this.adver_img_new = adver_img_new;
    }

    public List<GoodsListBean> getDaily_special_price_goods() {
        return daily_special_price_goods;
    }

    public void setDaily_special_price_goods(List<GoodsListBean> daily_special_price_goods) {
        this.daily_special_price_goods = daily_special_price_goods;
    }

    public List<GoodsListBean> getIntegral_goods() {
        return integral_goods;
    }

    public void setIntegral_goods(List<GoodsListBean> integral_goods) {
        this.integral_goods = integral_goods;
    }

    public List<GoodsListBean> getExchange_goods() {
        return exchange_goods;
    }

    public void setExchange_goods(List<GoodsListBean> exchange_goods) {
        this.exchange_goods = exchange_goods;
    }

    public List<GoodsListBean> getRecommend_goods() {
        return recommend_goods;
    }

    public void setRecommend_goods(List<GoodsListBean> recommend_goods) {
        this.recommend_goods = recommend_goods;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getCartCount() {
        return cartCount;
    }

    public void setCartCount(String cartCount) {
        this.cartCount = cartCount;
    }

    public IndexBean() {
    }

    /**
     * Arguments follow field order. The four List<GoodsListBean> parameters share one type, so
     * passing exchange_goods where integral_goods belongs compiles without error.
     */
    public IndexBean(List<String> banner_img, CouponBean coupon, List<Category> category, String adver_img, List<AdverImg> adver_img_new, List<GoodsListBean> daily_special_price_goods, List<GoodsListBean> exchange_goods, List<GoodsListBean> integral_goods, List<GoodsListBean> recommend_goods, String site_id, String cartCount) {
        this.banner_img = banner_img;
        this.coupon = coupon;
        this.category = category;
        this.adver_img = adver_img;
        this.adver_img_new = adver_img_new;
        this.daily_special_price_goods = daily_special_price_goods;
        this.exchange_goods = exchange_goods;
        this.integral_goods = integral_goods;
        this.recommend_goods = recommend_goods;
        this.site_id = site_id;
        this.cartCount = cartCount;
    }

    /**
     * Describes one advertising image: img, plus type, is_login and parameter, all kept as raw
     * Strings. Flags like is_login ("0" in the sample) should be compared with equals rather than
     * parsed as booleans.
     */
    public static class AdverImg {
        /**
         * type : 1
         * is_login : 0
         * parameter : {"site_id":"100013"}
         */

        private String img;
        private String type;
        private String is_login;
        /**
         * Held as a String, so nested data such as the site_id in the sample has to be parsed out
         * by whoever reads it. This class does no parsing.
         */
        private String parameter;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIs_login() {
            return is_login;
        }

        public void setIs_login(String is_login) {
            this.is_login = is_login;
        }

        public String getParameter() {
            return parameter;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }

        public AdverImg() {
        }

        public AdverImg(String img, String type, String is_login, String parameter) {
            this.img = img;
            this.type = type;
            this.is_login = is_login;
            this.parameter = parameter;
        }
    }

    /**
     * One category entry, with class_id, name and img all as Strings. Compare class_id values with
     * equals, not ==, because they stay text.
     */
    public static class Category {
        private String class_id;
        private String name;
        private String img;

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public Category() {
        }

        public Category(String class_id, String name, String img) {
            this.class_id = class_id;
            this.name = name;
            this.img = img;
        }
    }
}
