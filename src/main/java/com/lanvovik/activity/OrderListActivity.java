/*
 * Shows the user's orders in a paged pull-to-refresh list, filtered by one of five status tabs,
 * and lets the user open, pay, reorder, cancel or delete an order. A tab tap sets typeid and goes
 * through cilck_Select, which maps it to the server's order_status, resets page to 1 and calls
 * http_OrderList; pulling down reloads page 1 and pulling up fetches the next page. Every request
 * reports back through the shared handler by its what code, and a token error replays the failed
 * request by its flag. Row callbacks store the tapped order in order_id before the request that
 * reads it is sent.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.adapter.OrderListAdapter;
import com.lanvovik.bean.OrderBean;
import com.lanvovik.bean.OrderListBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.JSONTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private ImageView img_return;//返回
	private TextView text_order1,text_order2,text_order3,text_order4,text_order5;//1、全部，2：待支付，3：待发货，4：待收货，5：售后
	private PullToRefreshListView listview_order;//订单列表
	private MyProgressView progress_view;
	
	/**
	 * Public and static, so its value outlives this instance and is read by cilck_Select when the
	 * screen opens; onDestroy clears it unless the activity is only being recreated.
	 */
	public static String typeid=null;//0：全部，1：待支付，2：待发货，3：待收货，4：售后
	/**
	 * The initial "-1" is replaced by the select_Type call in iniDate before any tab can be
	 * tapped; onClick compares against this value to skip reloading the tab already shown.
	 */
	private String order_status="-1";//空为全部，0为待支付，1为待发货，2为待收货，10为售后
	private String order_id="";//订单ID，删除
	/**
	 * Filled from the response count on page 1 only and compared with page in onPullUpToRefresh to
	 * stop paging.
	 */
	private int maxpage=0;//最大页数
	private int page=1;//page
	private String pagecount="10";//10条数据/页
	private Dialog dlg,dlg_delete;//等待框、删除提示框
	/**
	 * Reset to 0 only when an order list response arrives, so retries of cancel, delete or reorder
	 * keep adding to it.
	 */
	private int http_count=0;//token失败重试次数
	
	//刷新时间标签
    private String label="";
	
	public static final int Token_error=-1;
	public static final int Data_request_failed=99;
	public static final int Request_order=10001;//请求订单列表
	public static final int Request_ordercancel=10002;//取消订单
	public static final int Request_Onceagain=10003;//再来一单
	public static final int Request_orderdelete=10004;//删除订单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_orderlist);
		findview();
		iniDate();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Another screen can set this flag to ask for a reload; it is cleared after the request is
		// sent, using the current page and order_status.
		if(Variable.Refresh_orderlist){
			http_OrderList();
			Variable.Refresh_orderlist=false;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// During a rotation the recreated activity keeps typeid and reopens the same tab; on a
		// real exit it is reset so the next launch starts on All.
		if(!isChangingConfigurations())
			typeid=null;
	}
	@Override
	protected void findview() {
		img_return=(ImageView)findViewById(R.id.id_orderlist_return);
		text_order1=(TextView)findViewById(R.id.id_orderlist_order1);
		text_order2=(TextView)findViewById(R.id.id_orderlist_order2);
		text_order3=(TextView)findViewById(R.id.id_orderlist_order3);
		text_order4=(TextView)findViewById(R.id.id_orderlist_order4);
		text_order5=(TextView)findViewById(R.id.id_orderlist_order5);
		progress_view=(MyProgressView)findViewById(R.id.id_orderlist_progress);
		listview_order=(PullToRefreshListView)findViewById(R.id.id_orderlist_list);
	}

	@Override
	protected void iniDate() {
		adapter_order=new OrderListAdapter(this);
		// One wait dialog is built here and reused by every action; the handler dismisses it on
		// both success and failure.
		dlg=DialogTools.what(this).WaitDialog("","",false);
		// Shown before the first load; load_OrderList hides it once data arrives.
		progress_view.setVisibility(View.VISIBLE);
		select_Type();
		
		img_return.setOnClickListener(this);
		text_order1.setOnClickListener(this);
		text_order2.setOnClickListener(this);
		text_order3.setOnClickListener(this);
		text_order4.setOnClickListener(this);
		text_order5.setOnClickListener(this);
		listview_order.setOnRefreshListener(this);
		listview_order.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// Reads list_order as filled by the handler, then passes the id through the detail
				// screen's static field before starting it.
				OrderDetailsActivity.orderid=list_order.get(index).getOrder_id();
				goIntent(OrderDetailsActivity.class);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_orderlist_return:
			finish();
			break;
		case R.id.id_orderlist_order1:
			typeid="0";
			// Each case stores typeid, then reloads only if the tab's server status differs from
			// the current one. For example, while on Pending payment order_status is "0", so
			// tapping that tab again does nothing.
			if(!order_status.equals("")) cilck_Select();
			break;
		case R.id.id_orderlist_order2:
			typeid="1";
			if(!order_status.equals("0")) cilck_Select();
			break;
		case R.id.id_orderlist_order3:
			typeid="2";
			if(!order_status.equals("1")) cilck_Select();
			break;
		case R.id.id_orderlist_order4:
			typeid="3";
			if(!order_status.equals("2")) cilck_Select();
			break;
		case R.id.id_orderlist_order5:
			typeid="4";
			if(!order_status.equals("10")) cilck_Select();
			break;
		}
	}
	private void cilck_Select(){
		// A fresh launch has no typeid, so it defaults to the All tab.
		if(typeid==null) typeid="0";
		progress_view.setVisibility(View.VISIBLE);
		progress_view.setImgBackgroundResource(R.anim.anim_waiting_spinner);
		// Maps tab ids "0" to "4" onto server statuses "", "0", "1", "2" and "10". Any other value
		// falls to default and behaves like All.
		switch (typeid){
		case "0":
			click_TextView(text_order1,text_order2,text_order3,text_order4,text_order5);
			order_status="";//空为全部
			page=1;
			http_OrderList();
			break;
		case "1":
			click_TextView(text_order2,text_order1,text_order3,text_order4,text_order5);
			order_status="0";//0为待支付
			page=1;
			http_OrderList();
			break;
		case "2":
			click_TextView(text_order3,text_order2,text_order1,text_order4,text_order5);
			order_status="1";//1为待发货
			page=1;
			http_OrderList();
			break;
		case "3":
			click_TextView(text_order4,text_order2,text_order3,text_order1,text_order5);
			order_status="2";//2为待收货
			page=1;
			http_OrderList();
			break;
		case "4":
			click_TextView(text_order5,text_order2,text_order3,text_order4,text_order1);
			order_status="10";//10为售后
			page=1;
			http_OrderList();
			break;
			default:
				click_TextView(text_order1,text_order2,text_order3,text_order4,text_order5);
				order_status="";//空为全部
				page=1;
				http_OrderList();
				break;
		}
	}
	/**
	 * The first argument is drawn in the theme green and the other four in gray, so callers pass
	 * the selected tab first.
	 */
	private void click_TextView(TextView text1,TextView text2,TextView text3,TextView text4,TextView text5){
		
		text1.setTextColor(getResources().getColor(R.color.color_theme_green));
		text2.setTextColor(getResources().getColor(R.color.color_font_gray_9));
		text3.setTextColor(getResources().getColor(R.color.color_font_gray_9));
		text4.setTextColor(getResources().getColor(R.color.color_font_gray_9));
		text5.setTextColor(getResources().getColor(R.color.color_font_gray_9));
	}
	private void select_Type(){
		cilck_Select();
	}
	
	@SuppressLint("HandlerLeak") Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case Token_error://token验证失败
				http_count++;
				// The flag in msg.obj is the http_flg sent with the failed request, so the same
				// kind of request is repeated. Once the count passes Constant.http_countMax, it
				// stops retrying and only shows a toast when Constant.http_request is set.
				if (http_count <= Constant.http_countMax) {
					String flg = (String) msg.obj;
					// 网络请求再次调用
					http_Administration(flg);
				} else if (Constant.http_request) {
					showToast(Constant.http_requestcontext,Toast.LENGTH_SHORT);
				}
				break;
			case Data_request_failed://请求超时、失败
				progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
    			progress_view.setText(getResources().getString(R.string.load_error));
    			// Stops the pull animation and closes the wait dialog so the screen is not left
    			// blocked after a timeout.
    			FinishPull(listview_order);
				dlg.dismiss();
				break;
			case Request_order://订单列表
				http_count=0;
				String jsonstr=(String)msg.obj;
				bean_order=JSONTools.getOrderBean(jsonstr);
				// Page 1 replaces the list, sets the adapter again and updates the refresh label
				// with the current time. Later pages append to the same list and only notify the
				// adapter.
				if(page==1){
					label=getCurrentTimeText();
					initIndicator(listview_order, label);
					list_order=bean_order.getOrder_list();
					// Integer.parseInt throws if the server's count is not a plain number.
					maxpage=Integer.parseInt(bean_order.getCount());
					load_OrderList();
					listview_order.setAdapter(adapter_order);
					// Placed after load_OrderList, which hides the progress view, so an empty
					// result shows it again with its message.
					if(list_order.size()==0){
						progress_view.setVisibility(View.VISIBLE);
						progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
						progress_view.setText("暂无当前类型订单");
					}
				}else{
					list_order.addAll(bean_order.getOrder_list());
					load_OrderList();
					adapter_order.notifyDataSetChanged();
				}
				// Tab counts are refreshed from every response, including later pages.
				load_OrderCount();
				break;
			case Request_ordercancel://取消订单
				// Reloads the current tab from page 1, reusing typeid, so the cancelled order's
				// new state is shown.
				select_Type();
				dlg.dismiss();
				dlg_delete.dismiss();
				break;
			case Request_Onceagain://再来一单
				goIntent(CartActivity.class);
				dlg.dismiss();
				break;
			case Request_orderdelete://删除订单
				select_Type();
				dlg.dismiss();
				dlg_delete.dismiss();
				break;
			}
		}
	};
	/**
	 * Dispatches on the flag saved with the failed request; an unknown flag does nothing.
	 */
	private void http_Administration(String flg) {
		switch (flg) {
		case "cancel"://取消
			http_OrderCancel();
			break;
		case "delete"://删除
			http_Delete();
			break;
		case "addcart":
			http_AddCart();
			break;
		case "list":
			http_OrderList();
			break;
		}
	}
	//获取订单列表
	private String http_flg="";
	/**
	 * URL ends in "?" and every parameter begins with "&", so the query starts "?&apiToken=".
	 * Values are joined as they are, with no URL encoding.
	 */
	private void http_OrderList(){
		http_flg = "list";
		String URL="https://api.store.example/Order/getOrderList?";
		String apiToken="&apiToken="+Variable.ApiToken;
		String userToken="&userToken="+Variable.UserToken;
		String order_status1="&order_status="+order_status;
		String page1="&page="+page;
		String pageCount="&pageCount="+pagecount;
		String url=URL+apiToken+userToken+order_status1+page1+pageCount;
		// http_flg travels with the request so a token error can come back to http_Administration
		// with the same flag.
		SendHttp().GetHttpClientRequest(url, handler, Request_order,http_flg);
	}
	//取消订单
	private void http_OrderCancel(){
		http_flg = "cancel";
		String URL="https://api.store.example/Order/removeOrderRecord?";
		String apiToken="&apiToken="+Variable.ApiToken;
		String userToken="&userToken="+Variable.UserToken;
		String order_id1="&order_id="+order_id;
		String url=URL+apiToken+userToken+order_id1;
		SendHttp().GetHttpClientRequest(url, handler, Request_ordercancel,http_flg);
	}
	//再来一单
	private void http_AddCart(){
		http_flg = "addcart";
		String weburl="https://api.store.example/Cart/addToCart?";
		// The sign is computed from the "name=value" strings in the order apiToken, userToken,
		// order_id. The same values are also sent as plain parameters next to it.
		String[] arraystore=new String[3];
		String apiToken="apiToken="+Variable.ApiToken;
		String userToken="userToken="+Variable.UserToken;
		String orderid = "order_id="+order_id;
		arraystore[0]=apiToken;
		arraystore[1]=userToken;
		arraystore[2]=orderid;
		String sign=getsign(arraystore);
		Map<String, String > params = new HashMap<String, String >();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", Variable.UserToken);
		params.put("sign", sign);
		params.put("order_id", order_id);
		SendHttp().CartAdd(weburl,params,handler,Request_Onceagain,http_flg);
	}
	//删除订单
	private void http_Delete(){
		http_flg = "delete";
		String weburl="https://api.store.example/Order/deleteOrder?";
		String[] arraystore=new String[3];
		String apiToken="apiToken="+Variable.ApiToken;
		String userToken="userToken="+Variable.UserToken;
		String orderid1="order_id="+order_id;
		arraystore[0]=apiToken;
		arraystore[1]=userToken;
		arraystore[2]=orderid1;
		String sign=getsign(arraystore);
		Map<String, String > params = new HashMap<String, String >();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", Variable.UserToken);
		params.put("sign", sign);
		params.put("order_id", order_id);
		// Unlike reorder, which goes through CartAdd, delete is sent with the generic POST helper;
		// its result arrives as Request_orderdelete.
		SendHttp().PostHttpClientRequest(weburl, params, handler, Request_orderdelete,http_flg);
	}
	//加载订单总数
	private void load_OrderCount(){
		// Each tab shows its count above its label, for example "3\n待支付".
		text_order1.setText(bean_order.getBeAll()+"\n全部");
		text_order2.setText(bean_order.getBePaid()+"\n待支付");
		text_order3.setText(bean_order.getBeSend()+"\n待发货");
		text_order4.setText(bean_order.getBeReceive()+"\n待收货");
		text_order5.setText(bean_order.getBeService()+"\n售后");
	}
	private List<OrderListBean> list_order;
	private OrderBean bean_order;
	private OrderListAdapter adapter_order;
	//加载订单列表
	private void load_OrderList(){
		// The listener is registered again on every load. Its callbacks read list_order when
		// clicked, so positions refer to the latest list.
		adapter_order.setData(list_order);		
		//设置菜单监听
		adapter_order.setOnOrderListClickListener(new OrderListAdapter.OnOrderListClickListener() {
			@Override
			public void onOrderDetailsClickListener(int position) {
				OrderDetailsActivity.orderid=list_order.get(position).getOrder_id();
				goIntent(OrderDetailsActivity.class);
			}
			@Override
			public void onOnceagainClickListener(int position) {
				// Reorder asks for no confirmation; the wait dialog stays up until the handler
				// opens the cart or reports failure.
				dlg.show();
				order_id=list_order.get(position).getOrder_id();
				http_AddCart();
			}
			@Override
			public void onPayClickListener(int position) {
				OrderPayActivity.orderid=list_order.get(position).getOrder_id();
				goIntent(OrderPayActivity.class);
			}
			@Override
			public void onDeleteClickListener(int position) {
				// order_id is set before the dialog opens because the confirm button sends the
				// request later and reads this field.
				order_id=list_order.get(position).getOrder_id();
				prompt_Delete(OrderListActivity.this,"删除");
			}
			@Override
			public void onCancelClickListener(int position) {
				order_id=list_order.get(position).getOrder_id();
				prompt_Delete(OrderListActivity.this,"取消");
			}
			@Override
			public void onEvaluateClickListener(int position) {
				
			}
			@Override
			public void onSaleserviceClickListener(int position) {
				AfterSaleActivity.order_id=list_order.get(position).getOrder_id();
				goIntent(AfterSaleActivity.class);
			}
			@Override
			public void onUrgeClickListener(int position) {
				showToast("已提醒商家尽快发货",Toast.LENGTH_SHORT);
			}
		});
		// Ends any running pull animation on every successful load, for the first page and for
		// later ones.
		FinishPull(listview_order);
		progress_view.setVisibility(View.GONE);
	}
	//删除提示
	public void prompt_Delete(Context context,String state){
		// A new dialog is built on each call and replaces dlg_delete, so the handler dismisses the
		// most recent one.
		dlg_delete = new Dialog(context, R.style.OpenOther);
		View view=LayoutInflater.from(context).inflate(R.layout.view_openother, null);	
		//文字
		TextView title = (TextView) view.findViewById(R.id.id_openother_title);
		TextView contexts = (TextView) view.findViewById(R.id.id_openother_context);
		//按钮
		Button cancel = (Button) view.findViewById(R.id.id_openother_cancel);
		Button determine=(Button) view.findViewById(R.id.id_openother_determine);
		//弹出框页面
		dlg_delete.setContentView(view);
		dlg_delete.setCanceledOnTouchOutside(true);//外部点击取消
				
		//获取屏幕宽度
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		Window dialogWindow = dlg_delete.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Dialog width is 80% of the screen, rounded. For example, 1080 px gives 864.5, stored as
		// 864.
		lp.width = (int) (width*0.8+0.5); 
		dialogWindow.setAttributes(lp);
		
		// Only these two states give the confirm button an action; any other text leaves it
		// without a listener.
		switch(state){
		case "删除":
			//文字赋值
			title.setText("删除订单");
			contexts.setText("是否删除当前订单");			
			determine.setText("确定");
			//点击事件
			determine.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					dlg.show();
					http_Delete();
				}
			});
			break;
		case "取消":
			//文字赋值
			title.setText("取消订单");
			contexts.setText("是否确定取消订单？");
			determine.setText("确定");
			//点击事件
			determine.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					dlg.show();
					http_OrderCancel();
				}
			});
			break;
		}
		cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dlg_delete.dismiss();
			}
			
		});
		dlg_delete.show();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		// Keeps the current order_status and reloads from page 1, which the handler treats as a
		// full replace.
		page=1;
		http_OrderList();
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// With maxpage 3, pulls at pages 1 and 2 load pages 2 and 3; at page 3 it shows the
		// end-of-list toast and stops the pull.
		if(page<maxpage){
			page++;
			http_OrderList();
		}else{
			showToast(getResources().getString(R.string.prompt_loadover),Toast.LENGTH_SHORT);
			FinishPull(listview_order);
		}
		
	}
}
