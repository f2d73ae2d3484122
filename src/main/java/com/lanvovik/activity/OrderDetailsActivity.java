/*
 * Shows one order fetched from a web API by the static orderid, lays out its status, goods,
 * amounts, delivery and order details, and wires status-dependent actions such as cancel, pay,
 * order again, after-sale and calling a number. Every request goes through SendHttp with the
 * shared handler, and the result comes back as a Message whose what is one of the Request_
 * constants. The details reply is parsed into bean_order, and then the load_ methods fill the
 * views from it. A token-error reply re-sends the request named by its flag string through
 * http_Administration until a retry budget runs out. findview must run before iniDate, because
 * iniDate and every load_ method use the view fields it assigns.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.adapter.OrderDetailsAdapter;
import com.lanvovik.bean.OrderDetailsBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.JSONTools;
import com.lanvovik.tools.OpenOther;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailsActivity extends BaseActivity implements OnClickListener{
	/**
	 * Holds the live instance from onCreate until onDestroy, so other classes can reach this
	 * screen while it exists; at any other time it is null.
	 */
	public static OrderDetailsActivity orderdetails=null;
	/**
	 * Callers set this before starting the activity. Every request reads it when it is sent, and
	 * onDestroy clears it to "" unless the activity is being recreated.
	 */
	public static String orderid="";
	private ImageView img_return;	
	private ScrollView scroll_view;
	private MyProgressView progress_view;
	
	private TextView text_status;
	private TextView text_statustxt;
	private TextView text_btn1;
	private TextView text_btn2;
	private RelativeLayout relative_call;	
	private ListView listview_goods;
	private TextView text_freight;
	private View v_discountlayout;
	private RelativeLayout relative_reduce;
	private TextView text_reduce;
	private RelativeLayout relative_new;
	private TextView text_new;
	private RelativeLayout relative_integral;
	private TextView text_integral;	
	private TextView text_discountprice;
	private TextView text_totalprice;
	private View v_useraddress;
	private TextView text_time;
	private TextView text_userinfo;
	private TextView text_type;
	private View v_orderinfo;
	private TextView text_ordernum;
	private TextView text_ordertime;
	private TextView text_ordertype;
	private TextView text_remarks;
	
	/**
	 * Wait dialog created once in iniDate and shown before the cancel and order-again requests;
	 * each result case in the handler dismisses it.
	 */
	private Dialog dlg;
	/**
	 * Rebuilt on every prompt_Delete call; the cancel-success case in the handler dismisses it.
	 */
	private Dialog dlg_delete; 	//弹出窗口
	
	/**
	 * Null until the first details reply is parsed; click listeners that read it are only attached
	 * or usable after that reply fills the list.
	 */
	private OrderDetailsBean bean_order;
	private OrderDetailsAdapter adapter_order;
	
	/**
	 * These values arrive as Message.what in the handler; the three Request_ codes are passed to
	 * SendHttp so each reply can be told apart.
	 */
	public static final int Token_error = -1;//TOKEN验证错误
	public static final int Data_request_failed = 99;
	public static final int Request_OrderDetails=10001;//订单详情
	public static final int Request_ordercancel=10002;//取消订单
	public static final int Request_Onceagain=10003;//再来一单
	
	/**
	 * Only ever incremented, never reset here, so token errors from all requests on one instance
	 * draw on the same Constant.http_countMax budget.
	 */
	private int http_count = 0;//重复请求次数
	/**
	 * Holds the flag of the most recent request, one of "details", "cancel" or "addcart", the same
	 * strings http_Administration switches on.
	 */
	private String http_flg = "";//网络请求标志
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before the views are built; onDestroy sets it back to null.
		orderdetails=OrderDetailsActivity.this;
		setContentView(R.layout.layout_order_details);
		findview();
		iniDate();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// A configuration change keeps the id, so the recreated activity reloads the same order; a
		// real close clears it.
		if(!isChangingConfigurations())
			orderid="";
		orderdetails=null;
	}
	
	@Override
	protected void findview() {
		// Must run before iniDate, since the later steps dereference these fields without null
		// checks.
		img_return=(ImageView) findViewById(R.id.id_orderdetails_return);
		scroll_view=(ScrollView) findViewById(R.id.id_orderdetails_scroll);
		progress_view=(MyProgressView) findViewById(R.id.id_orderdetails_progress);
		
		text_status=(TextView) findViewById(R.id.id_orderdetails_status);
		text_statustxt=(TextView) findViewById(R.id.id_orderdetails_statustxt);
		text_btn1=(TextView) findViewById(R.id.id_orderdetails_btn1);
		text_btn2=(TextView) findViewById(R.id.id_orderdetails_btn2);
		relative_call=(RelativeLayout) findViewById(R.id.id_orderdetails_call);
		listview_goods=(ListView) findViewById(R.id.id_orderdetails_goods);
		text_freight=(TextView) findViewById(R.id.id_orderdetails_freight);
		v_discountlayout=findViewById(R.id.id_orderdetails_discountinfo);
		// The discount, address and order-info rows are looked up inside their container views
		// rather than on the whole window.
		relative_reduce=(RelativeLayout) v_discountlayout.findViewById(R.id.id_orderdetails_reduce_r);
		text_reduce=(TextView) v_discountlayout.findViewById(R.id.id_orderdetails_reduce);
		relative_new=(RelativeLayout) v_discountlayout.findViewById(R.id.id_orderdetails_new_r);
		text_new=(TextView) v_discountlayout.findViewById(R.id.id_orderdetails_new);
		relative_integral=(RelativeLayout) v_discountlayout.findViewById(R.id.id_orderdetails_integral_r);
		text_integral=(TextView) v_discountlayout.findViewById(R.id.id_orderdetails_integral);
		text_discountprice=(TextView) findViewById(R.id.id_orderdetails_discount);
		text_totalprice=(TextView) findViewById(R.id.id_orderdetails_total);
		v_useraddress=findViewById(R.id.id_orderdetails_useraddress);
		text_time=(TextView) v_useraddress.findViewById(R.id.id_orderdetails_time);
		text_userinfo=(TextView) v_useraddress.findViewById(R.id.id_orderdetails_userinfo);
		text_type=(TextView) v_useraddress.findViewById(R.id.id_orderdetails_type);
		v_orderinfo=findViewById(R.id.id_orderdetails_orderinfo);
		text_ordernum=(TextView) v_orderinfo.findViewById(R.id.id_orderdetails_ordernum);
		text_ordertime=(TextView) v_orderinfo.findViewById(R.id.id_orderdetails_orderdata);
		text_ordertype=(TextView) v_orderinfo.findViewById(R.id.id_orderdetails_ordertype);
		text_remarks=(TextView) v_orderinfo.findViewById(R.id.id_orderdetails_remarks);
	}
	
	@Override
	protected void iniDate() {
		
		// Created empty here; load_Goods gives it data and attaches it once the details reply
		// arrives.
		adapter_order=new OrderDetailsAdapter(OrderDetailsActivity.this);
		
		// While the first load runs, the inline progress view is shown instead of this dialog; the
		// dialog is kept for the later action requests.
		dlg=DialogTools.what(OrderDetailsActivity.this).WaitDialog("", "", false);
		progress_view.setVisibility(View.VISIBLE);
		
		//运行网络请求
		http_OrderDetails();
		
		//点击监听
		img_return.setOnClickListener(this);
		
		//商品列表的点击事件
		listview_goods.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int index,
					long arg3) {
				// The index is used directly on bean_order's goods list, which works because
				// load_Goods gives the adapter that same list; the static goodsid must be set
				// before the screen opens.
				GoodsDetailsActivity.goodsid = bean_order.getGoodsList().get(index).getId();//商品ID
				goIntent(GoodsDetailsActivity.class);
			}
		});
		
	}
	/**
	 * Only the back image is registered with this listener; any other id falls through and does
	 * nothing.
	 */
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_orderdetails_return:
    			finish();
                break;

            default:
                break;
        }
    }
	
	
	/**
	 * Re-sends a request by its flag after a token error; an unknown flag sends nothing.
	 */
	private void http_Administration(String flg){
		switch (flg) {
		case "cancel"://取消订单
			http_OrderCancel();
			break;
		case "addcart"://再来一单
			http_AddCart();
			break;
		case "details"://订单详情
			http_OrderDetails();
			break;

		default:
			break;
		}
	}
	
	//订单详情
	private void http_OrderDetails(){
		http_flg = "details";//网络请求标志
		// Builds a GET URL from the base address plus apiToken, userToken and the current static
		// orderid, read when the request is sent.
		String url = "https://webapi.shop.example/Order/getOrderInfo?";
		String apiToken="&apiToken="+Variable.ApiToken;
		String userToken ="&userToken="+Variable.UserToken;
		String order_id = "&order_id="+ orderid;
		// The flag goes with the request, and a token-error reply hands it back in msg.obj so the
		// same call can be repeated.
		SendHttp().GetHttpClientRequest(url+apiToken+userToken+order_id, handler, Request_OrderDetails, http_flg);
	}
	
	//取消订单
	private void http_OrderCancel(){
		http_flg = "cancel";//网络请求标志
		String url = "https://webapi.shop.example/Order/removeOrderRecord?";
		String apiToken="&apiToken="+Variable.ApiToken;
		String userToken ="&userToken="+Variable.UserToken;
		String order_id = "&order_id="+ orderid;
		SendHttp().GetHttpClientRequest(url+apiToken+userToken+order_id, handler, Request_ordercancel, http_flg);
	}
	
	//再来一单
	private void http_AddCart(){
		http_flg = "addcart";//网络请求标志
		String url = "https://webapi.shop.example/Cart/addToCart?";
		// The same three key=value pairs, in this order, are the input to getsign, and the
		// resulting sign is sent next to the raw values; changing one side without the other
		// changes the sign input.
		String[] arraystore =new String[]{"apiToken="+Variable.ApiToken,"userToken="+Variable.UserToken,"order_id="+orderid};
		String sign=getsign(arraystore);
		Map<String , String> params=new HashMap<String , String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", Variable.UserToken);
		params.put("sign", sign);
		params.put("order_id", orderid);
		// A POST through CartAdd, unlike the two GET requests above; its success code is
		// Request_Onceagain.
		SendHttp().CartAdd(url, params, handler, Request_Onceagain, http_flg);
	}
	
	//加载订单详细
	private void load_OrderDetails(){
		// Needs bean_order already set by the details case in the handler; each step only reads it
		// and writes to views.
		load_Status();
		load_Goods();
		load_OrderPriceInfo();
		load_Settlement();
		load_Transport();
		load_OrderInfo();
		// Returns to the top after the content is filled, then replaces the loading view with the
		// filled page.
		scroll_view.smoothScrollTo(0, 0);
		progress_view.setVisibility(View.GONE);
	}
	
	//订单状态
	private void load_Status(){
		text_status.setText(bean_order.getOrder_status_cn());
		String status=bean_order.getOrder_status();
		// Picks the text, buttons and call row from the status string; a status not listed leaves
		// the buttons as the layout defines them, and a null status throws NullPointerException
		// from the string switch.
		switch (status) {
		case "0":
			text_statustxt.setText("感谢您对本店支持，欢迎再次光临");
			
			text_btn1.setText("取消订单");
			text_btn1.setTextColor(getResources().getColor(R.color.color_font_gray_3));
			text_btn1.setBackgroundResource(R.drawable.drawable_address_label4);
			text_btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Opens the confirmation dialog; only its confirm button sends the cancel
					// request.
					prompt_Delete(OrderDetailsActivity.this);
				}
			});
			
			text_btn2.setText("立即支付");
			text_btn2.setTextColor(getResources().getColor(R.color.color_font_white));
			text_btn2.setBackgroundResource(R.drawable.drawable_address_label1);
			text_btn2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
					// Passes the id to the payment screen through its static field before starting
					// it.
					OrderPayActivity.orderid=orderid;
					goIntent(OrderPayActivity.class);
				}
			});
			relative_call.setVisibility(View.GONE);
			break;
		// Same confirmation as status "0" behind btn1; btn2 only shows a local toast and sends no
		// request.
		case "1":
			text_statustxt.setText("配送时间:"+bean_order.getDispact_time());
			
			text_btn1.setText("申请退款");
			text_btn1.setTextColor(getResources().getColor(R.color.color_font_gray_3));
			text_btn1.setBackgroundResource(R.drawable.drawable_address_label4);
			text_btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					prompt_Delete(OrderDetailsActivity.this);
				}
			});
			
			text_btn2.setText("催单");
			text_btn2.setTextColor(getResources().getColor(R.color.color_font_gray_3));
			text_btn2.setBackgroundResource(R.drawable.drawable_address_label2);
			text_btn2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					showToast("已提醒商家尽快发货", Toast.LENGTH_SHORT);
					
				}
			});
			relative_call.setVisibility(View.GONE);
			break;
		// Statuses "2" to "5" share one layout: order again, a toast-only reminder, and a call row
		// that dials the number from getRiverMobile; the call row is not made visible here, so it
		// keeps its layout visibility.
		case "2":
			text_statustxt.setText("配送时间:"+bean_order.getDispact_time());
			
			text_btn1.setText("再来一单");
			text_btn1.setTextColor(getResources().getColor(R.color.color_font_white));
			text_btn1.setBackgroundResource(R.drawable.drawable_address_label1);
			text_btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					dlg.show();
					http_AddCart();
				}
			});
			
			text_btn2.setText("催单");
			text_btn2.setTextColor(getResources().getColor(R.color.color_font_gray_3));
			text_btn2.setBackgroundResource(R.drawable.drawable_address_label2);
			text_btn2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					showToast("已提醒商家尽快发货", Toast.LENGTH_SHORT);
				}
			});
			relative_call.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					OpenOther.open_Phone(OrderDetailsActivity.this, bean_order.getRiverMobile());
				}
			});
			
			break;
		case "3":
			text_statustxt.setText("配送时间:"+bean_order.getDispact_time());
			
			text_btn1.setText("再来一单");
			text_btn1.setTextColor(getResources().getColor(R.color.color_font_white));
			text_btn1.setBackgroundResource(R.drawable.drawable_address_label1);
			text_btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					dlg.show();
					http_AddCart();
				}
			});
			
			text_btn2.setText("催单");
			text_btn2.setTextColor(getResources().getColor(R.color.color_font_gray_3));
			text_btn2.setBackgroundResource(R.drawable.drawable_address_label2);
			text_btn2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					showToast("已提醒商家尽快发货", Toast.LENGTH_SHORT);
				}
			});
			relative_call.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					OpenOther.open_Phone(OrderDetailsActivity.this, bean_order.getRiverMobile());
				}
			});
			
			break;
		case "4":
			text_statustxt.setText("配送时间:"+bean_order.getDispact_time());
			
			text_btn1.setText("再来一单");
			text_btn1.setTextColor(getResources().getColor(R.color.color_font_white));
			text_btn1.setBackgroundResource(R.drawable.drawable_address_label1);
			text_btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					dlg.show();
					http_AddCart();
				}
			});
			
			text_btn2.setText("催单");
			text_btn2.setTextColor(getResources().getColor(R.color.color_font_gray_3));
			text_btn2.setBackgroundResource(R.drawable.drawable_address_label2);
			text_btn2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					showToast("已提醒商家尽快发货", Toast.LENGTH_SHORT);
				}
			});
			relative_call.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					OpenOther.open_Phone(OrderDetailsActivity.this, bean_order.getRiverMobile());
				}
			});
			
			break;
		case "5":
			text_statustxt.setText("配送时间:"+bean_order.getDispact_time());
			
			text_btn1.setText("再来一单");
			text_btn1.setTextColor(getResources().getColor(R.color.color_font_white));
			text_btn1.setBackgroundResource(R.drawable.drawable_address_label1);
			text_btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					dlg.show();
					http_AddCart();
				}
			});
			
			text_btn2.setText("催单");
			text_btn2.setTextColor(getResources().getColor(R.color.color_font_gray_3));
			text_btn2.setBackgroundResource(R.drawable.drawable_address_label2);
			text_btn2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					showToast("已提醒商家尽快发货", Toast.LENGTH_SHORT);
				}
			});
			relative_call.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					OpenOther.open_Phone(OrderDetailsActivity.this, bean_order.getRiverMobile());
				}
			});
			
			break;
		// The after-sale screen gets the id through its static order_id field; btn2 reorders as in
		// the other cases.
		case "6":
			text_statustxt.setText("感谢您对本店支持，欢迎再次光临");
			
			text_btn1.setText("申请售后");
			text_btn1.setTextColor(getResources().getColor(R.color.color_font_gray_3));
			text_btn1.setBackgroundResource(R.drawable.drawable_address_label4);
			text_btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					AfterSaleActivity.order_id=orderid;
					goIntent(AfterSaleActivity.class);
				}
			});
			
			text_btn2.setText("再来一单");
			text_btn2.setTextColor(getResources().getColor(R.color.color_font_white));
			text_btn2.setBackgroundResource(R.drawable.drawable_address_label1);
			text_btn2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					dlg.show();
					http_AddCart();
				}
			});
			relative_call.setVisibility(View.GONE);
			break;
		case "7":
			text_statustxt.setText("感谢您对本店支持，欢迎再次光临");
			
			text_btn1.setText("再来一单");
			text_btn1.setTextColor(getResources().getColor(R.color.color_font_white));
			text_btn1.setBackgroundResource(R.drawable.drawable_address_label1);
			text_btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					dlg.show();
					http_AddCart();
				}
			});
			
			// Statuses "7", "-1" and "10" keep only the order-again button and hide both btn2 and
			// the call row.
			text_btn2.setVisibility(View.GONE);
			relative_call.setVisibility(View.GONE);
			break;
		case "-1":
			text_statustxt.setText("感谢您对本店支持，欢迎再次光临");
			
			text_btn1.setText("再来一单");
			text_btn1.setTextColor(getResources().getColor(R.color.color_font_white));
			text_btn1.setBackgroundResource(R.drawable.drawable_address_label1);
			text_btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					dlg.show();
					http_AddCart();
				}
			});
			
			text_btn2.setVisibility(View.GONE);
			relative_call.setVisibility(View.GONE);
			break;
		case "10":
			text_statustxt.setText("感谢您对本店支持，欢迎再次光临");
			
			text_btn1.setText("再来一单");
			text_btn1.setTextColor(getResources().getColor(R.color.color_font_white));
			text_btn1.setBackgroundResource(R.drawable.drawable_address_label1);
			text_btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					dlg.show();
					http_AddCart();
				}
			});
			
			text_btn2.setVisibility(View.GONE);
			relative_call.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	//加载商品信息
	private void load_Goods(){
		// The adapter gets the bean's list before it is attached, and the item-click handler
		// indexes into this same list.
		adapter_order.setData(bean_order.getGoodsList());
		listview_goods.setAdapter(adapter_order);
	}
	
	//加载金额信息
	private void load_OrderPriceInfo(){
		// Amounts are shown exactly as the bean returns them, with only the currency sign added;
		// no arithmetic happens here.
		text_freight.setText("￥"+bean_order.getDispactAmountDefault());
		text_reduce.setText("-￥"+bean_order.getDispactAmountReduce());
		text_new.setText("-￥"+bean_order.getIsNew());
		text_integral.setText("+"+bean_order.getMarks()+"积分");
	}
	
	//加载结算信息
	private void load_Settlement(){
		text_discountprice.setText("已优惠 ￥"+bean_order.getReduceAmount());
		// Rendered as HTML so only the amount is red, for example "合计 ￥25.00" with "￥25.00" in
		// red.
		text_totalprice.setText(Html.fromHtml("合计 <font color='red'>￥"+bean_order.getTotalAmount()+"</font>"));
	}
	
	//加载收货人信息
	private void load_Transport(){
		text_time.setText(bean_order.getDispact_time());
		// Name and phone go on the first line and the address on the second.
		text_userinfo.setText(bean_order.getReceiveName()+" "+bean_order.getReceiveMobile()+" \n "+bean_order.getReceiveAddress());
		text_type.setText(bean_order.getPayway());
	}
	
	//加载订单信息
	private void load_OrderInfo(){
		text_ordernum.setText(bean_order.getOutTradeNo());
		text_ordertime.setText(bean_order.getAdd_time());
		text_ordertype.setText(bean_order.getPayment());
		text_remarks.setText(bean_order.getRemark());
	}
	
	
	
	
	
	 //取消订单 弹窗
 	public void prompt_Delete(Context context) {
 		
 		// A new dialog is built on every call and replaces the previous one in dlg_delete.
 		dlg_delete=new Dialog(context,R.style.OpenOther);
 		
 			View view = LayoutInflater.from(context).inflate(R.layout.view_openother, null);

 			TextView title = (TextView) view.findViewById(R.id.id_openother_title);
 			TextView contexts = (TextView) view.findViewById(R.id.id_openother_context);
 			Button cancel = (Button) view.findViewById(R.id.id_openother_cancel);
 			Button determine = (Button) view.findViewById(R.id.id_openother_determine);

 			dlg_delete.setContentView(view);
 			dlg_delete.setCanceledOnTouchOutside(true);
 			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
 			int width = wm.getDefaultDisplay().getWidth();
 			Window dialogWindow = dlg_delete.getWindow();
 			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
 			dialogWindow.setGravity(Gravity.CENTER);
 			// Uses 80% of the screen width, rounded by adding 0.5 before the int cast; for
 			// example, 1080 px gives 864.5, which becomes 864.
 			lp.width = (int) (width * 0.8 + 0.5); // 宽度
 			dialogWindow.setAttributes(lp);

 			title.setText("取消订单");
 			contexts.setText("真的要取消订单么？再给一次机会！\n 本店会竭尽全力满足您的需求的！");
 			determine.setText("确定");

 			cancel.setOnClickListener(new OnClickListener() {
 				public void onClick(View arg0) {
 					dlg_delete.dismiss();
 				}
 			});
 			// Confirming shows the wait dialog and sends the cancel request; both dialogs stay
 			// open until the handler's cancel case closes them and the activity.
 			determine.setOnClickListener(new OnClickListener() {
 				public void onClick(View arg0) {
 					dlg.show();
 					http_OrderCancel();
 				}
 			});

 			dlg_delete.show();

 	}
 

	

	
	
	
	// 异步信息处理类
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		// Runs on the main thread that created it, so every case can touch views directly.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the error image and text in the progress view, which stays visible because
			// load_OrderDetails never ran.
			case Data_request_failed://数据请求失败
				progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText(getResources().getString(R.string.load_error));
				dlg.dismiss();
				break;
				
			case Token_error://TOKEN验证错误
				// Counts the attempt first, so with a max of 3 the first three token errors retry
				// and the fourth goes to the else branch.
				http_count ++;//重复请求次数递增
				if(http_count <= Constant.http_countMax){//重复请求次数小于等于最大请求次数时执行
					// msg.obj carries the flag sent with the failed request, and
					// http_Administration uses it to choose which request to repeat.
					String flg = (String) msg.obj;
					http_Administration(flg);
				}else{//处理请求次数超出最大值
					if(Constant.http_request){
						// The toast appears only when Constant.http_request is set; otherwise the
						// failure is silent.
						showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
					}
				}
				
				break;
			
			case  Request_OrderDetails://订单详情
				String jsonstr = (String) msg.obj;
				// The reply string is parsed into bean_order before any load_ step reads it.
				bean_order = JSONTools.getOrderDetails(jsonstr);
				load_OrderDetails();
				break;
				
			// Sets the refresh flag for the order list, then closes this screen; dlg_delete is set
			// at this point because this request only starts from its confirm button.
			case Request_ordercancel://取消订单
				dlg.dismiss();
				dlg_delete.dismiss();
				Variable.Refresh_orderlist=true;
				finish();
				break;
				
			// Opens the cart screen after the items are added, then closes the wait dialog.
			case Request_Onceagain://再来一单
				goIntent(CartActivity.class);
				dlg.dismiss();
				break;

			default:
				break;

			}
		}

	};

}
