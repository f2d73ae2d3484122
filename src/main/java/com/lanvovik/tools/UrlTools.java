/*
 * Holds the server endpoint addresses the app calls. Each one is built by appending a controller
 * and action path to the one private base URL, so changing that base moves every endpoint at once.
 * Every constant ends in a question mark, ready for a query string to be appended. The groups
 * cover the home page and catalogue, goods details, cart, orders and payment, member account and
 * login, wallet recharge, addresses, points, seller application and coupons. The base and the
 * suffixes are all literals, so each field is a compile-time constant that other classes copy when
 * they are built; after a change those classes must be rebuilt.
 */
package com.lanvovik.tools;

/**
 * Url模板
 */
public class UrlTools {

	//站点url
	private static final String url="https://webapi.shop-api.example/";

	
//---------------------------------------------------------------------------------------首页
	//站点信息接口
	public static final String Index_SiteInfo=url+"AppIndex/getSiteInfo?";
	
	//站点首页内容接口
	public static final String Index_Index=url+"AppIndex/getIndexData?";
	
	//站点商品类型接口
	public static final String Goods_Class=url+"Category/getParentGoodsCate?";
	
	//类型商品列表接口
	public static final String Goods_GoodsInClass=url+"Category/getGoodsList?";
	
	//搜搜关键字接口
	public static final String Goods_KeyWord=url+"Goods/getHotSearch?";
	
	//关键字商品列表接口
	public static final String Goods_KeyWordGoddslist=url+"Goods/searchGoodsList?";
	
	//每日特价商品列表
	public static final String Index_Discount=url+"AppIndex/getAllDailySpecialGoodsList?";
	
	//积分商品列表
	public static final String Index_Integral=url+"AppIndex/getAllIntegralGoodsList?";
	
//--------------------------------------------------------------------------------------------商品
	//商品详情
	public static final String Goods_GoodsDetails=url+"Goods/getGoodsInfo?";
	
//------------------------------------------------------------------------------------------------订单	
	//加入购物车
	public static final String Order_Cartadd=url+"Cart/addToCart?";
	//购物车列表
	public static final String Order_Cartlist=url+"Cart/getCartList?";
	//购物车商品删除
	public static final String Order_Cartdelete=url+"Cart/removeCartInfo?";
	//购物车商品数量更改
	public static final String Order_Cartupdate=url+"Cart/setCartInfo?";
	
	//订单提交(记录)
	public static final String Order_Up=url+"Order/addOrderRecord?";
	
	//订单支付接口
	//余额支付
	public static final String Order_PayBalance=url+"Pay/payWallet?";
	//支付宝支付
	public static final String Order_PayAli=url+"Pay/getAlipaySignParam?";
	//微信支付
	public static final String Order_PayWx=url+"Pay/getWxpaySignParam?";
	
	//订单信息更改(支付状态)
	public static final String Order_UpDate=url+"Order/setOrderInfo?";
	
	//订单可支付时间接口
	public static final String Order_Pay=url+"Order/getOrderPaymentTime?";
	
	//订单列表
	public static final String Order_OrderList=url+"Order/getOrderList?";
	
	//订单售后接口
	public static final String Order_AfterSale=url+"Order/orderService?";
	
	//订单售后保存接口
	public static final String Order_AfterSaleSave=url+"Order/orderServiceSubmit?";

	//订单详细接口
	public static final String Order_Details=url+"Order/getOrderInfo?";
	
	//订单记录删除接口
	public static final String Order_OrderDelete=url+"Order/deleteOrder?";
	
	//订单记录取消接口
	public static final String Order_OrderCancel=url+"Order/removeOrderRecord?";
	
//------------------------------------------------------------------------------------------------会员
	//会员登录接口
	public static final String Member_Login=url+"member/memberLogin?";
	
	//会员登录接口(第三方)
	public static final String Member_LoginOther=url+"member/memberThirdLogin?";
	
	//修改信息接口
	public static final String Member_UpdateInfo=url+"MineData/modifyMemberInfo?";
	/**
	 * Its path is modifyBindMobile under MineData, next to the member-info endpoint above. Only
	 * this string needs editing if the server renames that action.
	 */
	public static final String Member_UpdatePhone=url+"MineData/modifyBindMobile?";
	//发送验证码接口
	public static final String System_MobileCode=url+"system/getMobileCode?";
	
	//APP版本数据接口
	public static final String System_AppVersion=url+"system/getVersion?";
	
	//意见反馈接口
	public static final String Member_Opinion=url+"MineData/feedBack?";
	
	//充值金额优惠接口
	public static final String Recharge_Discount=url+"MineData/rechargeDiscount?";
	
	//充值接口
	public static final String Recharge_Recharge=url+"Order/setRechage?";
	
	//余额增减列表接口
	public static final String Recharge_Detailed=url+"MineData/walletLog?";
	
	//充值余额--（阿里支付）接口
	public static final String Recharge_Alipay=url+"Pay/getalipaySignRecharge?";
	//充值余额--（微信支付）接口
	public static final String Recharge_Wxpay=url+"Pay/getWxpaySignRecharge?";	
	//获取地址列表接口
	public static final String Member_AddressList=url+"MineData/getMemberAddress?";
	
		//更改默认地址
	public static final String Member_IsAddress=url+"MineData/signMemberAddress?";
	
	
	//添加地址
	public static final String Member_AddressAdd=url+"MineData/addMemberAddress?";
	
	//编辑地址
	public static final String Member_AddressEdit=url+"MineData/modifyMemberAddress?";
	
	
	//删除地址
	public static final String Member_AddressDelete=url+"MineData/delMemberAddress?";
	
	
	//签到积分接口
	public static final String Member_Sign=url+"MineData/signIntegral?";
	/**
	 * Like its neighbours, this is only an address. The request method and parameters are decided
	 * by whichever class sends to it.
	 */
	public static final String Member_Integral=url+"MineData/getMemberIntegral?";//当前积分
	/**
	 * This reads the member's points log from the same MineData path group as the current-points
	 * endpoint on the line above.
	 */
	public static final String Member_IntegralList=url+"MineData/getUserIntegralLog?";//积分列表
	//api_token接口
	public static final String System_getapiToken=url+"index/getApiToken?";
	
	//申请加入卖家管理接口
	public static final String Member_ApplyBuyer=url+"MineData/becomeStrengthBuyer?";
	//是否加入卖家管理接口
	public static final String Member_BuyerStatus=url+"MineData/isStrengthBuyer?";
	//货架上可获取优惠券的列表
	public static final String Discount_Coupon_Site=url+"Coupon/indexCoupon?";
	//我的优惠券的列表接口
	public static final String Discount_Coupon_My=url+"Coupon/getMemberCoupon?";
	//站点优惠券领取接口
	public static final String Discount_Coupon_SiteReceive =url+"Coupon/receiveCoupon?";
	//会员加入站点接口
	public static final String Member_Join=url+"MineData/joinSite?";
	
}
