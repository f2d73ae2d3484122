/*
 * Global mutable session state shared through public static fields: request tokens, the last known
 * location and address, and screen refresh flags. The category fragment reads the tokens and
 * coordinates here when it builds request URLs.
 */
package com.lanvovik.config;

import android.widget.TextView;

public class Variable {

	public static String ApiToken 			= "";
	public static boolean is_App 			= false;
	public static String UserToken 			= "";
	public static String site_id 			= "";
	public static boolean imgs_many 		= false;//是否可选择多张图片
	public static double longitude 			= 0;//经度位置
	/**
	 * Zero means no location yet; the fragment's guest path checks latitude against 0 before using
	 * the stored address.
	 */
	public static double  latitude 			= 0;//纬度位置
	public static String addresstxt 		= "";//地址信息
	public static boolean cart_add 			= false;//apptimer加载购物车
	public static boolean Refresh_orderlist = false;//刷新订单状态列表
	public static boolean over_indexcoupon  = false;//获取index返回的优惠券结束time
	public static boolean over_isVersion 	= false;//获取index返回的检测更新
	public static boolean over_indexiscoupon= false;//获取index返回的是否显示优惠券
	public static boolean over_coupon 		= false;//获取index返回的是否显示优惠券
	public static TextView text_cartcount   = null;//购物车总数
}
