/*
 * Runs the payment screen for one order. It fetches the order's payment window, amount, trade
 * number and order id using the static orderid, which the caller must set before starting. It then
 * shows a countdown and lets the user pick WeChat, Alipay or balance payment. Pressing pay posts a
 * signed request, hands the returned parameters to the WeChat or Alipay SDK or treats the balance
 * reply as paid, and opens the order list on success. Every server reply arrives on handler keyed
 * by a request code, and http_flg remembers the last request so a token error can re-issue it.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanvovik.bean.WxPayBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.dushixiansheng.wxapi.WXPayEntryActivity;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.DateUtils;
import com.lanvovik.tools.JSONTools;
import com.lanvovik.tools.PayResult;
import com.lanvovik.tools.ReturnMessaging;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 支付页面
	 * */
	private CountDownTimer downTimer;
	private ImageView img_return;//返回
	private TextView text_time;//支付剩余时间
	private TextView text_price;//支付金额
	private TextView text_ordernum;//订单号
	private RelativeLayout relative_wxpay;//微信支付
	private RelativeLayout relative_alipay;//支付宝支付
	private RelativeLayout relative_balance;//余额支付
	private CheckBox check_wxpay;
	private CheckBox check_alipay;
	private CheckBox check_balance;
	private TextView text_pay;//确认支付
	
	/**
	 * Both times are filled from the server reply before load_OrderPay parses them with
	 * Integer.parseInt, so they must hold whole numbers of seconds.
	 */
	private String beginTime="";//开始时间
	private String endTime="";//结束时间
	private String payAmount="";//支付金额
	private String outTradeNo="";//订单号
	/**
	 * Order id from the server reply; the three payment requests send this one, while only the
	 * payment-time request uses the static orderid.
	 */
	private String orderId="";//订单主id
	
	/**
	 * Holds "wx", "ali" or "balance"; while empty, pressing pay sends nothing because
	 * pay_Selecthttp falls to default.
	 */
	private String payType="";//支付方式
	private String orderInfo = "";//订单信息
	
	/**
	 * Static so the opening screen can set it before launch; onDestroy clears it.
	 */
	public static String orderid ="";//接口调用的值,订单id
	public static final int Request_OrderPay=10001;//订单信息处理
	public static final int Token_error =-1;
	public static final int Request_Pay=10002;
	public static final int Request_PayBalance=10003;
	public static final int Data_request_failed = 99;//数据请求失败
	
	private MyProgressView progress_view;//进度条
	/**
	 * Counts token-error retries for the activity's whole life and is never reset, so the limit
	 * covers all requests together.
	 */
	private int http_count = 0;
	/**
	 * Set by each request method before sending; on a token error the handler gets it back in
	 * msg.obj and http_Administration repeats that request.
	 */
	private String http_flg = "";
	/**
	 * Request code used only by mHandler for Alipay results, kept apart from the network codes on
	 * handler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	
	private WxPayBean bean_wxpay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_pay);
		findview();
		// Must follow findview, since it uses the views found there.
		iniDate();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		orderid = "";
		if (downTimer!=null) {
			downTimer.cancel();
		}
	}
	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_orderpay_return);
		text_time = (TextView) findViewById(R.id.id_orderpay_time);
		text_price = (TextView) findViewById(R.id.id_orderpay_price);
		text_ordernum = (TextView) findViewById(R.id.id_orderpay_ordernum);
		relative_wxpay = (RelativeLayout) findViewById(R.id.id_orderpay_wxpay);
		relative_alipay = (RelativeLayout) findViewById(R.id.id_orderpay_alipay);
		relative_balance = (RelativeLayout) findViewById(R.id.id_orderpay_balance);
		check_wxpay = (CheckBox) findViewById(R.id.id_orderpay_wxpaycheck);
		check_alipay = (CheckBox) findViewById(R.id.id_orderpay_alipaycheck);
		check_balance = (CheckBox) findViewById(R.id.id_orderpay_balancecheck);
		text_pay = (TextView) findViewById(R.id.id_orderpay_pay);
		progress_view = (MyProgressView) findViewById(R.id.id_orderpay_progress);
	}
	@Override
	protected void iniDate() {
		// Stays visible until load_OrderPay hides it; on a failed request the handler switches it
		// to an error image instead.
		progress_view.setVisibility(View.VISIBLE);
		http_OrderPay();
		img_return.setOnClickListener(this);
		relative_wxpay.setOnClickListener(this);
		relative_alipay.setOnClickListener(this);
		relative_balance.setOnClickListener(this);
		text_pay.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_orderpay_return://返回
			finish();
			break;
		case R.id.id_orderpay_wxpay://微信支付
			// The first box is checked and the other two are cleared, so the three rows act as one
			// radio group.
			is_Check(check_wxpay,check_alipay,check_balance);
			payType="wx";
			break;
		case R.id.id_orderpay_alipay://支付宝支付
			is_Check(check_alipay,check_wxpay,check_balance);
			payType="ali";
			break;
		case R.id.id_orderpay_balance://余额支付
			is_Check(check_balance,check_alipay,check_wxpay);
			payType="balance";
			break;
		case R.id.id_orderpay_pay://确认支付
			pay_Selecthttp();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 支付提交请求
	 * */
	private void pay_Selecthttp(){
		switch (payType) {
		case "balance"://余额支付
			http_Balance();
			break;
		case "wx"://微信支付
			http_Wxpay();
			break;
		case "ali"://支付宝支付
			http_Alipay();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 支付列表
	 * */
	private void pay_Select(String json){
		// Balance needs no case because its reply goes to Request_PayBalance and is handled in the
		// handler directly.
		switch (payType) {
		case "wx"://微信支付
			bean_wxpay = JSONTools.getWxpayBean(json);
			pay_weixin(bean_wxpay);
			break;
		case "ali"://支付宝支付
			// The Alipay order string is the "sign" field nested inside "data".
			orderInfo = JSONTools.getJsonString(JSONTools.getJsonString(json, "data"), "sign");
			pay_alipay(orderInfo);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 支付成功返回
	 * */
	private void pay_success(){
		// Set before navigation so the order list reads this value when it starts.
		OrderListActivity.typeid="2";
		goIntent(OrderListActivity.class);
		finish();
	}
	
	
	/**
	 * 设置支付样式
	 * */
	private void is_Check(CheckBox che1,CheckBox che2,CheckBox che3){
		che1.setChecked(true);
		che2.setChecked(false);
		che3.setChecked(false);
	}
	
	/**
	 * 判断调起方法
	 * */
	private void http_Administration(String flg){
		switch (flg) {
		case "balance":
			http_Balance();
			break;
		case "wx":
			http_Wxpay();
			break;
		case "ali":
			http_Alipay();
			break;
		case "pay":
			http_OrderPay();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 支付数据获取
	 * */
	private void http_OrderPay() {//订单支付开始时间
		http_flg = "pay";
		String url = "https://webapi.shop.example/Order/getOrderPaymentTime?";
		String apiToken = "&apiToken=" + Variable.ApiToken;
		String userToken = "&userToken=" + Variable.UserToken;
		// Parameters are appended to a URL ending in "?", each starting with "&", so the query
		// begins "?&apiToken=…".
		String order_id = "&order_id=" + orderid;
		
		SendHttp().GetHttpClientRequestCode(url+apiToken+userToken+order_id, handler, Request_OrderPay,http_flg);
	}
	
	/**
	 * 微信支付
	 * */
	private void http_Wxpay(){
		http_flg = "wx";
		String url = "https://webapi.shop.example/Pay/getWxpaySignParam?";
		
		
		// The sign covers the three key=value strings in this order, and the same values are
		// posted next to it; the balance and Alipay requests build it identically.
		String[] arraystore = new String[]{"apiToken="+Variable.ApiToken,"userToken="+Variable.UserToken,"order_id="+orderId};
		String sign = getsign(arraystore);
		
		Map<String, String> maps = new HashMap<String, String>();  
	    maps.put("apiToken", Variable.ApiToken);
	    maps.put("userToken", Variable.UserToken);
	    maps.put("sign", sign);
	    maps.put("order_id", orderId);
	    
	    
	    // WeChat and Alipay share Request_Pay, so pay_Select relies on payType to decide which SDK
	    // gets the reply.
	    SendHttp().PostHttpClientRequest(url, maps, handler, Request_Pay, http_flg);
	}
	
	/**
	 * 余额支付
	 * */
	private void http_Balance(){
		http_flg = "balance";
		String url = "https://webapi.shop.example/Pay/payWallet?";
		
		String[] arraystore = new String[]{"apiToken="+Variable.ApiToken,"userToken="+Variable.UserToken,"order_id="+orderId};
		String sign = getsign(arraystore);
		
		Map<String, String> maps = new HashMap<String, String>();  
	    maps.put("apiToken", Variable.ApiToken);
	    maps.put("userToken", Variable.UserToken);
	    maps.put("sign", sign);
	    maps.put("order_id", orderId);
	    
	    // Its own code because any reply on it means the balance payment went through, with no SDK
	    // step.
	    SendHttp().PostHttpClientRequest(url, maps, handler, Request_PayBalance,http_flg);
	}
	
	/**
	 * 支付宝支付
	 * */
	private void http_Alipay(){
		http_flg = "ali";
		String url = "https://webapi.shop.example/Pay/getAlipaySignParam?";
		
		String[] arraystore = new String[]{"apiToken="+Variable.ApiToken,"userToken="+Variable.UserToken,"order_id="+orderId};
		String sign = getsign(arraystore);
		
		Map<String, String> maps = new HashMap<String, String>();  
	    maps.put("apiToken", Variable.ApiToken);
	    maps.put("userToken", Variable.UserToken);
	    maps.put("sign", sign);
	    maps.put("order_id", orderId);
	    
	    SendHttp().PostHttpClientRequest(url, maps, handler, Request_Pay,http_flg);
	}
	
	/**
	 * 页面数据创建
	 * */
	private void load_OrderPay(){
		// WeChat is the default choice, with its box checked to match.
		payType="wx";
		check_wxpay.setChecked(true);
		//支付时间
		int begin = Integer.parseInt(beginTime);
		int end = Integer.parseInt(endTime);
		// Seconds left in the window; begin 1000 and end 1900 give 900, so the timer runs 900000
		// ms, ticking each second.
		int time = end-begin;
		downTimer = new CountDownTimer(time*1000, 1000) {  
            
            @Override  
            public void onTick(long millisUntilFinished) {  
                // Truncates to whole seconds; 899500 ms shows as 899 seconds, formatted by
                // DateUtils.
                int times = (int) (millisUntilFinished / 1000);
                String t = DateUtils.toMinutesSeconds(times);
                text_time.setText("支付剩余时间 "+t);  
            }  
  
            @Override  
            public void onFinish() {  
            	text_time.setText("当前订单已超时");  
            	// Greys the button and stops clicks so an expired order can't be sent for payment.
            	text_pay.setBackgroundColor(getResources().getColor(R.color.color_theme_green_shallow));
            	text_pay.setClickable(false);
            }  
        };
        downTimer.start();
        //设置值
        text_price.setText(Html.fromHtml("￥<big>"+payAmount+"</big>"));  
        text_price.getPaint().setFakeBoldText(false);
        //设置订单号
        text_ordernum.setText("订单号:"+outTradeNo);
        //确定支付
        text_pay.setText(Html.fromHtml("确认支付   ￥<big>"+payAmount+"</big>"));  
        progress_view.setVisibility(View.GONE);
	}
	
	
	/**
	 * 微信支付
	 * */
		
	private void pay_weixin(WxPayBean wxpay) {
		// Created without an app id; the configured id is registered only once WeChat is found
		// installed.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		if(!msgApi.isWXAppInstalled()){
			showToast("未安装微信无法使用微信支付", 0);
		}else{
			msgApi.registerApp(Constant.wxpay_appid);
			
			PayReq request = new PayReq();
			request.appId = wxpay.getAppid();
			request.partnerId = wxpay.getPartnerid();
			request.prepayId= wxpay.getPrepayid();
			request.packageValue = wxpay.getPackageValue();
			request.nonceStr= wxpay.getNoncestr();
			request.timeStamp= wxpay.getTimestamp();
			request.sign= wxpay.getSign();
			msgApi.sendReq(request);
			// The result listener is registered on WXPayEntryActivity and replaces any earlier
			// one; its errCode values 0, -1 and -2 map to success, failure and cancel.
			WXPayEntryActivity.setOnPayResultListener(new WXPayEntryActivity.OnPayResultListener() {
				
				@Override
				public void onPayResult(int errCode) {
					switch (errCode) {
					case 0:
						showToast("支付成功", 0);
						pay_success();
						break;
					case -1:
						showToast("支付失败", 0);
						break;
					case -2:
						showToast("支付取消", 0);
						break;

					default:
						break;
					}
				}
			});
		}
	}
	
	
	/**
	 * 支付宝支付
	 * */
	private void pay_alipay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				// payV2 blocks until the Alipay flow ends, so it runs on this thread and the
				// result goes back to the main thread through mHandler.
				PayTask alipay = new PayTask(OrderPayActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 支付调用需在子线程中执行
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	
	/**
	 * 支付宝支付结果
	 * */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                    	showToast("支付成功", 0);
                    	pay_success();
                    } else {
                    	showToast("支付失败", 0);
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case Token_error://Token错误
				// Each token error repeats the last request until the count exceeds
				// Constant.http_countMax; after that a message shows only if Constant.http_request
				// is set.
				http_count++;
				if (http_count <= Constant.http_countMax) {
					String flg = (String) msg.obj;
					http_Administration(flg);
				}else{
					if (Constant.http_request) {
						showToast(Constant.http_requestcontext, 0);
					}
				}
				break;
			case Data_request_failed://请求失败
				String jsonerror = "";
				// Any failed request, payment ones included, puts the progress view into its error
				// state.
				progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText(getResources().getString(R.string.load_error));
				if (msg.obj!=null) {
					jsonerror = msg.obj.toString();
				}
				if (jsonerror!=null&&!jsonerror.equals("")) {
					// The error body's code decides handling: "40329" ends the screen as a
					// timed-out payment and returns before the generic message; other codes go to
					// ReturnMessaging.
					String code = JSONTools.getCode(jsonerror);
					switch (code) {
					case "40329":
						showToast("当前订单支付已超时", 0);
						finish();
						return;
					}
					ReturnMessaging.what(OrderPayActivity.this).getMessage(jsonerror);
				}
				break;
			case Request_OrderPay://订单信息处理
				// The fields must all be stored before load_OrderPay, which parses the times and
				// displays the rest.
				String jsonstr = (String) msg.obj;
				String data = JSONTools.getJsonString(jsonstr, "data");
				beginTime = JSONTools.getJsonString(data, "beginTime");
				endTime = JSONTools.getJsonString(data, "endTime");
				payAmount = JSONTools.getJsonString(data, "payAmount");
				outTradeNo = JSONTools.getJsonString(data, "outTradeNo");
				orderId = JSONTools.getJsonString(data, "orderId");
				load_OrderPay();
				
				break;
			case Request_Pay://支付数据处理
				// The reply body is passed on as text, and pay_Select parses it according to
				// payType.
				pay_Select(msg.obj.toString());
				
				break;
			case Request_PayBalance://余额支付
				showToast("支付成功", 0);
				pay_success();
				break;
			default:
				break;
			}
		};
	};
	
	  
}
