/*
 * Holds app-wide configuration values as public static fields that other classes read directly.
 * The category fragment uses the retry limit and failure-toast settings in its reply handler.
 */
package com.lanvovik.config;

public class Constant {


    /************************************************************************/
    public static String appId 				= "xl";//微信客户端的AppId
    public static String appSecret 			= "xl";//微信客户端的AppSecret
    public static String secretkey 			= "xl";
    /***************************默认信息数据*********************************/
    public static int http_countMax 		= 2;//网络请求最大次数
    /**
     * This is read only once the retry limit is passed; when it is false, retrying stops with no
     * message.
     */
    public static boolean http_request 		= false;//请求失败是否弹出提示Toast
    public static String http_requestcontext= "多次重请求失败";//提示语，http_request设为true时启作用
    public static String DB_name 			= "dsxs_userinfo";//数据库名称
    public static String service_number 	= "4000-000-000";//客户服务热线
    public static String DB_history 		= "dsxs_searchhistory";
    public static String DB_app 			= "dsxs_app";//app数据
    public static String wxpay_appid 		= "YOUR_WXPAY_APPID";//微信支付APP appid
    public static String share_title        = "示例商城,保证鲜!";//分享主题
}
