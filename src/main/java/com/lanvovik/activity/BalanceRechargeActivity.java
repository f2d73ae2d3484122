/*
 * Tops up the wallet: on start it loads the discount list into the grid, then the user picks
 * WeChat Pay or Alipay and enters an amount. The button posts a signed recharge request; the
 * reply's data.id becomes payid, and a second signed request for the chosen method returns the
 * payment data. pay_Select passes that data to the WeChat SDK or runs Alipay's PayTask on a worker
 * thread, and a successful payment closes this screen and MyBalanceActivity. Every server reply
 * arrives on handler, and a token error replays the request named by its flag.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanvovik.adapter.DiscountAdapter;
import com.lanvovik.bean.WxPayBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.dushixiansheng.wxapi.WXPayEntryActivity;
import com.lanvovik.myview.CircleImageView;
import com.lanvovik.myview.NoScrollGridView;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.JSONTools;
import com.lanvovik.tools.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceRechargeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView img_return;
	private EditText edit_num;
	private NoScrollGridView gridview;
	private DiscountAdapter adapter_discount;
	private List<String> list_discount;
	private TextView txt_btn;
	private CircleImageView img_bg2;
	private RelativeLayout relative_wxpay,relative_alipay;
	private CheckBox check_wxpay,check_alipay;
	/**
	 * Empty until a payment row is tapped, then "wxpay" or "alipay"; it decides which sign request
	 * is sent and how the reply is read.
	 */
	private String payType="";
	public final static int Request_Recharge = 10002;
	public final static int Request_Discount = 10001;
	public final static int Request_Pay = 10003;
	public static final int Data_request_failed = 99;//数据请求失败
	/**
	 * payid is filled from the recharge reply and used by both sign requests, so those requests
	 * come only after Request_Recharge is handled.
	 */
	private String amount="0",payid="0";
	public static String Balance="0.00";
	public static final int Token_error = -1;//apikey和token错误
	private Dialog dlg;
	private int http_count=0;
	private String http_flg="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_balance_recharge);
		// Created here for pay_weixin, which registers it with the app id only when a WeChat
		// payment starts.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		findview();
		iniDate();
	}
	@Override
	protected void findview() {
		img_return=(ImageView)findViewById(R.id.id_balancerecharge_return);
		img_bg2=(CircleImageView)findViewById(R.id.id_balancerecharge_bg2);
		txt_btn=(TextView)findViewById(R.id.id_balancerecharge_btn);
		edit_num=(EditText)findViewById(R.id.id_balancerecharge_edit);
		gridview=(NoScrollGridView)findViewById(R.id.id_balancerecharge_grid);
		relative_wxpay=(RelativeLayout)findViewById(R.id.id_orderpay_wxpay);
		relative_alipay=(RelativeLayout)findViewById(R.id.id_orderpay_alipay);
		check_wxpay=(CheckBox)findViewById(R.id.id_orderpay_wxpaycheck);
		check_alipay=(CheckBox)findViewById(R.id.id_orderpay_alipaycheck);

	}

	@Override
	protected void iniDate() {
		dlg=DialogTools.what(this).WaitDialog("正在删除...", "", false);
		adapter_discount=new DiscountAdapter(this);
		RelativeLayout.LayoutParams lp_img2=(RelativeLayout.LayoutParams) img_bg2.getLayoutParams();
		// Taking 1080 as the first value of getPhoneXY(), the image is 1080 wide and 1080*111/341
		// = 351 high after integer division.
		lp_img2.width=getPhoneXY()[0];
		lp_img2.height=getPhoneXY()[0]*111/341;
		img_bg2.setRadiusType(1);
		img_bg2.setBorderWidth(0);
		img_bg2.setBorderColor(0);
		img_bg2.setRadiuse(20);
		http_Discount();
		
		img_return.setOnClickListener(this);
		txt_btn.setOnClickListener(this);
		relative_wxpay.setOnClickListener(this);
		relative_alipay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_balancerecharge_return://退出
			finish();
			break;
		case R.id.id_balancerecharge_btn://充值
			// The method is checked first, so an empty payType shows its toast even when the
			// amount is also invalid; 0 is the short toast length.
			if(payType.equals("")){
				showToast("请选择充值方式", 0);
			}else{
				if(isNumber(edit_num.getText().toString())){
					amount=edit_num.getText().toString();
					http_Recharge();
				}else{
					showToast("格式不正确", 0);
				}
			}
			break;
		case R.id.id_orderpay_wxpay://微信支付
			is_Check(check_wxpay, check_alipay);
			payType="wxpay";
			break;
		case R.id.id_orderpay_alipay://支付宝支付
			is_Check(check_alipay, check_wxpay);
			payType="alipay";
			break;
		}
	}
	private void is_Check(CheckBox c1,CheckBox c2){
		c1.setChecked(true);
		c2.setChecked(false);
	}
	//充值结果
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		// Runs on the main thread: -1 retries, 99 only dismisses dlg, and the other codes move the
		// discount load or the recharge and pay chain forward.
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case Token_error:
				// The count covers token errors from every request on this screen; once it passes
				// Constant.http_countMax, nothing is repeated.
				http_count++;
				if(http_count<=Constant.http_countMax){
					String flg=(String)msg.obj;
					http_Administration(flg);
				}else{
					if(Constant.http_request){
						showToast(Constant.http_requestcontext, 0);
					}
				}
				break;
			case Data_request_failed:
				dlg.dismiss();
				break;
			case Request_Discount://充值优惠
				String jsonstr_c=(String) msg.obj;
				list_discount=JSONTools.getDiscount(jsonstr_c);
				load_Discount();
				break;
			case Request_Recharge://充值
				String jsonstr_id=(String) msg.obj;
				// Reads "id" from the "data" object of the reply; this recharge order id is what
				// both sign requests send.
				payid=JSONTools.getJsonString(JSONTools.getJsonString(jsonstr_id,"data"), "id");
				pay_Selecthttp();
				break;
			case Request_Pay://确认支付
				pay_Select(msg.obj.toString());
				break;
			}
		}
	};
	
	//失败处理
	private void http_Administration(String flg){
		// Maps each flag set by a request method back to that method, so a retry repeats the same
		// call with the current field values.
		switch (flg) {
		case "recharge":
			http_Recharge();
			break;
		case "wx":
			http_Wxpay();
			break;
		case "ali":
			http_Alipay();
			break;
			
		case "list":
			http_Discount();
			break;

		default:
			break;
		}
	}
	
	private void http_Discount(){//充值优惠
		http_flg="list";
		String requesturl = "https://webapi.shop.example/MineData/rechargeDiscount?";
		String url_apikey="&apiToken="+Variable.ApiToken;
		String url_token="&userToken="+Variable.UserToken;
		SendHttp().GetHttpClientRequest(requesturl+url_apikey+url_token, handler, Request_Discount,http_flg);
	}
	private void http_Recharge(){//充值
		http_flg="recharge";
		String requesturl = "https://webapi.shop.example/Order/setRechage?";
		// The signature is built from these key=value strings while the map below carries the same
		// values, so a parameter added to one must be added to the other.
		String[] arraystore={"apiToken="+Variable.ApiToken,"userToken="+Variable.UserToken,"amount="+amount,"payment="+payType
		};
		String sign=getsign(arraystore);
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", Variable.UserToken);
		params.put("sign", sign);
		params.put("amount", amount);
		params.put("payment", payType);
		SendHttp().PostHttpClientRequest(requesturl, params, handler, Request_Recharge,http_flg);
	}
	private void http_Wxpay(){//微信
		http_flg="wx";
		String requesturl = "https://webapi.shop.example/Pay/getWxpaySignRecharge?";
		String[] arraystore={"apiToken="+Variable.ApiToken,"userToken="+Variable.UserToken,"id="+payid
		};
		String sign=getsign(arraystore);
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", Variable.UserToken);
		params.put("sign", sign);
		params.put("id", payid);
		SendHttp().PostHttpClientRequest(requesturl, params, handler, Request_Pay,http_flg);
	}
	private void http_Alipay(){//支付宝
		http_flg="ali";
		String requesturl = "https://webapi.shop.example/Pay/getalipaySignRecharge?";
		String[] arraystore={"apiToken="+Variable.ApiToken,"userToken="+Variable.UserToken,"id="+payid
		};
		String sign=getsign(arraystore);
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", Variable.UserToken);
		params.put("sign", sign);
		params.put("id", payid);
		SendHttp().PostHttpClientRequest(requesturl, params, handler, Request_Pay,http_flg);
	}
	private void load_Discount(){
		adapter_discount.setData(list_discount);
		gridview.setAdapter(adapter_discount);
	}
	private void pay_Selecthttp(){//充值之后确认请求
		switch (payType) {
		case "alipay":
			http_Alipay();
			break;
		case "wxpay":
			http_Wxpay();
			break;

		default:
			break;
		}
	}
	/**
	 * Alipay's order string is the "sign" field inside "data"; for WeChat the whole reply is
	 * parsed into a WxPayBean.
	 */
	private void pay_Select(String json){
		switch (payType) {
		case "alipay":
			orderInfo=JSONTools.getJsonString(JSONTools.getJsonString(json, "data"), "sign");
			pay_alipay(orderInfo);
			break;
		case "wxpay":
			bean_wxpay=JSONTools.getWxpayBean(json);
			pay_weixin(bean_wxpay);
			break;

		default:
			break;
		}
	}
	private void pay_success(){
		// Assumes MyBalanceActivity.mb holds the balance screen, so that it is closed along with
		// this one after a successful payment.
		MyBalanceActivity.mb.finish();
		finish();
	}
	//调微信接口
    private WxPayBean bean_wxpay;
    IWXAPI msgApi;
	private void pay_weixin(WxPayBean wxpay){
		// If WeChat is not installed, no request is sent and only a toast shows.
		if (!msgApi.isWXAppInstalled()) {
			//提醒用户没有安装微信
			showToast("未安装微信无法使用微信支付", 0);
		}else{
			msgApi.registerApp(Constant.wxpay_appid);
			PayReq request = new PayReq();
			request.appId = wxpay.getAppid();

			request.partnerId = wxpay.getPartnerid();

			request.prepayId = wxpay.getPrepayid();

			request.packageValue = wxpay.getPackageValue();

			request.nonceStr = wxpay.getNoncestr();

			request.timeStamp = wxpay.getTimestamp();

			request.sign = wxpay.getSign();

			msgApi.sendReq(request);
			// The result comes back later through this static listener: 0 closes the screens, -1
			// and -2 only show a toast, and other codes are ignored.
			WXPayEntryActivity.setOnPayResultListener(new WXPayEntryActivity.OnPayResultListener(){  
				@Override  
				public void onPayResult(int errCode) {  
					switch (errCode) {  
					case 0:  // 正确返回码0
						showToast("支付成功", 0);
						pay_success();
						break;

					case -1:
						showToast("支付失败", 0);
						break;

					case -2:  //用户取消
						showToast("支付取消", 0);
						break;

					default:
						break;
					}  
				}}); 
		}
	}
	//----------------------------------支付宝
	private static final int SDK_PAY_FLAG = 1;
	private String orderInfo="";
	/**
	 * payV2 runs on a new thread and posts its result map to mHandler, so the toast and
	 * pay_success run on the main thread.
	 */
	private void pay_alipay(final String orderInfo){
		// 订单
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BalanceRechargeActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case SDK_PAY_FLAG: {
	                @SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
	                payResult.getResult();
	                // Only the status "9000" counts as success; every other status shows the
	                // failure toast and leaves the screen open.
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
}
