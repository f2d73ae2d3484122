/*
 * Shows the confirm-order screen. It fetches the details of the order named by the static orderid,
 * fills the address, goods, fee, discount and total views from them, and lets the user pick an
 * address, delivery slot, coupon and remark before posting the order back. Both requests go
 * through SendHttp and report to the shared handler, which parses the details reply into
 * bean_order; every load_ method reads bean_order, so they can only run after that reply. Other
 * screens pass values in through the static fields, which onStart reads each time the screen comes
 * to the front and onDestroy clears.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.adapter.OrderDetailsAdapter;
import com.lanvovik.adapter.OrderTimeSelect1Adapter;
import com.lanvovik.adapter.OrderTimeSelect2Adapter;
import com.lanvovik.bean.AddressBean;
import com.lanvovik.bean.CouponBean;
import com.lanvovik.bean.OrderDetailsBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.JSONTools;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

//确认订单页
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_return;// 返回
	private MyProgressView progress_view;// 进度加载
	private ImageView img_help;// 帮助
	private TextView text_settlement;// 结算

	private TextView text_discountprice;// 已优惠价
	private TextView text_totalprice;// 合计价
	private RelativeLayout relative_address;// 收件地址
	private TextView text_lable;// 地址便签
	private TextView text_address;// 地址
	private TextView text_userinfo;// 人和号码
	private TextView text_distance;// 距离
	private RelativeLayout relative_time;// 配送时间
	private TextView text_timeselect;// 选择的时间

	private ListView listview_goods;// 商品列表
	private TextView text_freight;// 运费
	private RelativeLayout relative_coupon;// 优惠券
	private TextView text_coupon;// 可用优惠券
	private View v_discountlayout;// 优惠信息
	private RelativeLayout relative_reduce;
	private TextView text_reduce;// 满减金额
	private RelativeLayout relative_new;
	private TextView text_new;// 减新用户金额
	private RelativeLayout relative_integral;
	private TextView text_integral;// 积分金额
	private RelativeLayout relative_remarks;// 备注
	private TextView text_remarks;// 备注信息

	private Dialog dlg_remarks;// 备注弹窗
	private Dialog dlg_time;// 弹窗
	private OrderTimeSelect1Adapter adapter_time1;
	private OrderTimeSelect2Adapter adapter_time2;

	private OrderDetailsAdapter adapter_order;
	/**
	 * Read by both requests and passed on to the coupon and payment screens; onDestroy sets it to
	 * null.
	 */
	public static String orderid = "";// 订单ID
	private OrderDetailsBean bean_order;
	private String siteid = "";// 城市id

	// 请求参数
	private String address_id = "";
	private String address_label = "";
	private String receiver = "";// 收件人
	private String address = "";
	private String receive_mobile = "";// 收件人号码
	private String dispact_time = "";
	private String order_remarks = "";
	/**
	 * Taken from the isNext value of the delivery day whose slot is chosen; before any slot is
	 * picked it defaults to the first day's value.
	 */
	private String is_next = "";

	/**
	 * When non-null in onStart, its fields overwrite the receiver data in bean_order.
	 */
	public static AddressBean bean_address;// 地址
	/**
	 * When non-null in onStart, its discount amount is taken off the total and added to the
	 * discount.
	 */
	public static CouponBean bean_coupon;// 优惠券

	private String coupon_id = "";// 优惠券id
	/**
	 * Handed to SelectCouponActivity, and reset to -1 in onDestroy.
	 */
	public static int couponindex = -1;

	/**
	 * Recomputed from bean_order's total and reduce amounts before each use rather than adjusted
	 * in place, so returning from the coupon screen twice never subtracts the coupon twice.
	 */
	private double Total = 0.00;// 合计
	private double Discount = 0.00;// 优惠价合计

	/**
	 * Set by load_Coupon; gates the coupon row's click.
	 */
	private boolean is_coupon = false;

	/**
	 * Counts Token_error replies; a request is repeated only while the count is at most
	 * Constant.http_countMax.
	 */
	private int http_count = 0;
	/**
	 * Names the request in flight. It travels with the request and comes back in msg.obj on
	 * Token_error, so http_Administration knows which call to repeat.
	 */
	private String http_flg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findview must run before iniDate, which uses the views it looks up.
		setContentView(R.layout.layout_order_confirm);
		findview();
		iniDate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Turns the chosen address's text label into the code form that load_Address reads back.
		// For example, "家" becomes "1" and is shown as "家", while a custom label is stored
		// unchanged and, like "" (code "0"), hides the label view.
		if (bean_address != null) {
			String label = bean_address.getAddress_label();
			switch (label) {
			case "":
				bean_order.setReceiveLabel("0");
				break;
			case "家":
				bean_order.setReceiveLabel("1");
				break;
			case "公司":
				bean_order.setReceiveLabel("2");
				break;
			case "父母家":
				bean_order.setReceiveLabel("3");
				break;
			default:
				bean_order.setReceiveLabel(bean_address.getAddress_label());
				break;
			}
			bean_order.setAddress_id(bean_address.getId());
			bean_order.setReceiveName(bean_address.getConsignee());
			// Street address and door number are joined with one space into a single receive
			// address.
			bean_order.setReceiveAddress(bean_address.getAddress() + " "
					+ bean_address.getDoor_num());
			bean_order.setReceiveMobile(bean_address.getMobile());
			bean_order.setDistance(bean_address.getDistance());
			// Also copies the new address into the request fields, so the next submit posts it.
			load_Address();
		}

		// Worked example: total "58.5", reduce "5" and coupon "10" give Total 48.5 and Discount
		// 15.0.
		if (bean_coupon != null) {
			text_coupon.setText("-￥ " + bean_coupon.getDiscount_amount());
			text_coupon.setTextColor(getResources().getColor(
					R.color.color_font_red));
			coupon_id = bean_coupon.getId();
			Total = double_Parse(bean_order.getTotalAmount());
			Discount = double_Parse(bean_order.getReduceAmount());
			double couponAmount = double_Parse(bean_coupon.getDiscount_amount());
			Total = double_Subtract(Total, couponAmount);
			Discount = double_Add(Discount, couponAmount);
			load_Settlement();
		} else {
			// With no coupon chosen the id is cleared. The null check skips the first start,
			// before the details reply has set bean_order.
			coupon_id = "";
			if (bean_order != null) {
				load_Coupon();
				Total = double_Parse(bean_order.getTotalAmount());
				Discount = double_Parse(bean_order.getReduceAmount());
				load_Settlement();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handoff so the next instance starts without a stale order, address or
		// coupon; -1 marks no coupon position.
		orderid = null;
		bean_address = null;
		bean_coupon = null;
		couponindex = -1;
	}

	// 查找控件
	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_orderconfirm_return);
		progress_view = (MyProgressView) findViewById(R.id.id_orderconfirm_progress);
		img_help = (ImageView) findViewById(R.id.id_orderconfirm_help);
		text_settlement = (TextView) findViewById(R.id.id_orderconfirm_settlement);

		text_discountprice = (TextView) findViewById(R.id.id_orderconfirm_discountprice);
		text_totalprice = (TextView) findViewById(R.id.id_orderconfirm_totalprice);
		relative_address = (RelativeLayout) findViewById(R.id.id_orderconfirm_addresslayout);
		text_lable = (TextView) findViewById(R.id.id_orderconfirm_lable);
		text_address = (TextView) findViewById(R.id.id_orderconfirm_address);
		text_userinfo = (TextView) findViewById(R.id.id_orderconfirm_userinfo);
		relative_time = (RelativeLayout) findViewById(R.id.id_orderconfirm_time);
		text_distance = (TextView) findViewById(R.id.id_orderconfirm_distance);
		text_timeselect = (TextView) findViewById(R.id.id_orderconfirm_timeselect);

		listview_goods = (ListView) findViewById(R.id.id_orderconfirm_goods);
		text_freight = (TextView) findViewById(R.id.id_orderconfirm_freight);

		relative_coupon = (RelativeLayout) findViewById(R.id.id_orderconfirm_couponinto);
		text_coupon = (TextView) findViewById(R.id.id_orderconfirm_coupon);

		v_discountlayout = (View) findViewById(R.id.id_orderdetails_discountinfo);
		relative_reduce = (RelativeLayout) v_discountlayout
				.findViewById(R.id.id_orderdetails_reduce_r);
		text_reduce = (TextView) v_discountlayout
				.findViewById(R.id.id_orderdetails_reduce);
		relative_new = (RelativeLayout) v_discountlayout
				.findViewById(R.id.id_orderdetails_new_r);
		text_new = (TextView) v_discountlayout
				.findViewById(R.id.id_orderdetails_new);
		relative_integral = (RelativeLayout) v_discountlayout
				.findViewById(R.id.id_orderdetails_integral_r);
		text_integral = (TextView) v_discountlayout
				.findViewById(R.id.id_orderdetails_integral);

		relative_remarks = (RelativeLayout) findViewById(R.id.id_orderdetails_remarkslayout);
		text_remarks = (TextView) findViewById(R.id.id_orderdetails_remarks);
	}

	// 初始化数据
	@Override
	protected void iniDate() {
		adapter_order = new OrderDetailsAdapter(this);
		adapter_time1 = new OrderTimeSelect1Adapter(this);
		adapter_time2 = new OrderTimeSelect2Adapter(this);
		// Stays visible until load_OrderDetails hides it, or is switched to the error image by
		// Data_request_failed.
		progress_view.setVisibility(View.VISIBLE);
		siteid = get_Siteid();
		// The reply arrives asynchronously on handler as Request_OrderDetails.
		http_OrderDetails();// 订单详情
		img_return.setOnClickListener(this);
		img_help.setOnClickListener(this);
		text_settlement.setOnClickListener(this);
		relative_address.setOnClickListener(this);
		relative_time.setOnClickListener(this);
		relative_remarks.setOnClickListener(this);
		relative_coupon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_orderconfirm_return:
			finish();
			break;
		case R.id.id_orderconfirm_help:
			HelpActivity.id = "3";
			goIntent(HelpActivity.class);
			break;
		case R.id.id_orderconfirm_settlement:
			// Submits only when both a receiver and a delivery time are set.
			if (is_Parameter()) {
				http_OderUp();
			}
			break;
		case R.id.id_orderconfirm_addresslayout:
			// Passes the site id and mode "2" through static fields before opening the address
			// list.
			AddressListActivity.site_id = siteid;
			AddressListActivity.form = "2";
			goIntent(AddressListActivity.class);
			break;
		case R.id.id_orderconfirm_time:
			open_Time(OrderConfirmActivity.this);
			break;
		case R.id.id_orderconfirm_couponinto:
			// The coupon page only opens when load_Coupon found a count other than "0".
			if (is_coupon) {
				SelectCouponActivity.order_id = orderid;
				SelectCouponActivity.couponindex = couponindex;// 优惠券位置
				goIntent(SelectCouponActivity.class);
			}
			break;
		case R.id.id_orderdetails_remarkslayout:
			open_Remarks(OrderConfirmActivity.this);
			break;
		default:
			break;
		}
	}

	// 重新请求调度
	private void http_Administration(String flg) {
		// Repeats the request named by the flag from a Token_error message; any other flag is
		// ignored.
		switch (flg) {
		case "update":
			http_OderUp();
			break;
		case "details":
			http_OrderDetails();
			break;
		default:
			break;
		}
	}

	// 订单信息请求
	private void http_OrderDetails() {
		http_flg = "details";
		String url = "https://webapi.shop.example/Order/getOrderInfo?";
		String apiToken = "&apiToken=" + Variable.ApiToken;
		String userToken = "&userToken=" + Variable.UserToken;
		// orderid is appended to the query as it stands.
		String order_id = "&order_id=" + orderid;
		SendHttp().GetHttpClientRequest(url + apiToken + userToken + order_id,
				handler, Request_OrderDetails, http_flg);
	}

	// 订单信息提交
	private void http_OderUp() {
		http_flg = "update";
		String url = "https://webapi.shop.example/Order/setOrderInfo?";
		// The same twelve key=value pairs go to getsign here and into the POST map below, so the
		// two lists must change together when a field is added or renamed.
		String[] arraystore = new String[] { "apiToken=" + Variable.ApiToken,// apiToken
				"userToken=" + Variable.UserToken,// userToken
				"order_id=" + orderid,// 订单id
				"address_id=" + address_id,// 地址id
				"address_label=" + address_label,// 地址标签
				"receiver=" + receiver,// 收件人
				"address=" + address,// 地址
				"receive_mobile=" + receive_mobile,// 收件人号码
				"dispact_time=" + dispact_time,// 配送时间
				"order_remarks=" + order_remarks,// 订单备注
				"is_next=" + is_next,// 是否隔天
				"coupon_id=" + coupon_id,// 优惠券id
		};
		String sign = getsign(arraystore);
		Map<String, String> params = new HashMap<>();
		params.put("apiToken", Variable.ApiToken);// apiToken
		params.put("userToken", Variable.UserToken);// userToken
		params.put("sign", sign);// 签名
		params.put("order_id", orderid);// 订单id
		params.put("address_id", address_id);// 地址id
		params.put("address_label", address_label);// 地址标签
		params.put("receiver", receiver);// 收件人
		params.put("address", address);// 地址
		params.put("receive_mobile", receive_mobile);// 收件人号码
		params.put("dispact_time", dispact_time);// 配送时间
		params.put("order_remarks", order_remarks);// 订单备注
		params.put("is_next", is_next);// 是否隔天
		params.put("coupon_id", coupon_id);// 优惠券id
		// Success comes back on handler as Request_OrderUp.
		SendHttp().PostHttpClientRequest(url, params, handler, Request_OrderUp, http_flg);
	}

	// 订单信息
	private void load_OrderDetails() {
		// The order matters: load_OrderInfo refreshes the coupon text, and Total and Discount must
		// be reset from bean_order before load_Settlement prints them.
		load_Address();
		load_Goods();
		load_OrderInfo();
		Total = double_Parse(bean_order.getTotalAmount());
		Discount = double_Parse(bean_order.getReduceAmount());
		load_Settlement();
		progress_view.setVisibility(View.GONE);
	}

	// 地址栏
	private void load_Address() {
		String receiveLabel = bean_order.getReceiveLabel();
		text_lable.setVisibility(View.VISIBLE);
		// Codes "1" to "3" map to home, company and parents' home; any other value hides the
		// label.
		switch (receiveLabel) {
		case "1":
			text_lable.setText("家");
			break;
		case "2":
			text_lable.setText("公司");
			break;
		case "3":
			text_lable.setText("父母家");
			break;
		default:
			text_lable.setVisibility(View.GONE);
			break;
		}

		String ReceiveAddress = "";
		// An empty address shows a prompt to choose one instead of a blank line.
		if (bean_order.getReceiveAddress().equals("")) {
			ReceiveAddress = "请选择收货地址";
		} else {
			ReceiveAddress = bean_order.getReceiveAddress();
		}
		text_address.setText(ReceiveAddress);
		text_userinfo.setText(bean_order.getReceiveName() + " "
				+ bean_order.getReceiveMobile());
		text_distance.setText(bean_order.getDistance());
		// The "please choose" prompt is shown only while no slot is picked, so refreshing after an
		// address change keeps a chosen time.
		if (dispact_time.equals("")) text_timeselect.setText(Html.fromHtml("配送时间: <font color='#54cc54'>请选择</font>"));

		// 请求参数
		address_id = bean_order.getAddress_id();
		address_label = bean_order.getReceiveLabel();
		receiver = bean_order.getReceiveName();
		address = bean_order.getReceiveAddress();
		receive_mobile = bean_order.getReceiveMobile();
		// Needs at least one receive-time entry; once a slot is chosen, is_next keeps the value
		// set by the time dialog.
		if (dispact_time.equals("")) is_next = bean_order.getReceiveTime().get(0).getIsNext();
	}

	// 商品列表
	private void load_Goods() {
		adapter_order.setData(bean_order.getGoodsList());
		listview_goods.setAdapter(adapter_order);
	}

	// 显示其他信息
	private void load_OrderInfo() {
		text_freight.setText("￥" + bean_order.getDispactAmountDefault());
		text_reduce.setText("-￥" + bean_order.getDispactAmountReduce());
		text_new.setText("-￥" + bean_order.getIsNew());
		text_integral.setText("+" + bean_order.getMarks() + "积分");
		load_Coupon();
	}

	private void load_Coupon() {
		// 可用优惠券
		if (bean_order.getCouponCount().equals("0")) {
			text_coupon.setText("暂无可用");
			text_coupon.setTextColor(getResources().getColor(
					R.color.color_font_gray_6));
			is_coupon = false;
		} else {
			text_coupon.setText(bean_order.getCouponCount() + "张可用");
			text_coupon.setTextColor(getResources().getColor(
					R.color.color_theme_green));
			is_coupon = true;
		}
	}

	// 合计
	private void load_Settlement() {
		text_discountprice.setText("已优惠 ￥" + Discount);
		// Any positive freight reduction shows free delivery; otherwise the default freight is
		// printed in the total.
		float freightReduce = Float.parseFloat(bean_order.getDispactAmountReduce());
		String integral = bean_order.getTotal_integral();
		// A "0" integral adds nothing; for example, "20" adds a "20积分" line above the freight
		// note.
		integral = integral.equals("0") ? "" : integral + "积分\n";
		if (freightReduce > 0) {
			// Total prints through double's toString, so 48.5 shows as "合计 ￥48.5" and 50 shows as
			// "50.0".
			text_totalprice.setText("合计 ￥" + Total + "\n" + integral + "(免运费)");
		} else {
			text_totalprice.setText("合计 ￥" + Total + "\n" + integral + "(运费"
					+ bean_order.getDispactAmountDefault() + "元)");
		}
	}

	// 判断必要条件是否齐全
	private boolean is_Parameter() {
		boolean is_parameter = false;
		// The address is checked first, so when both fields are missing only the address prompt
		// appears.
		if (receiver.equals("")) {
			showToast("请选择收货地址信息", Toast.LENGTH_SHORT);
		} else if (dispact_time.equals("")) {
			showToast("请选择收货时间", Toast.LENGTH_SHORT);
		} else {
			is_parameter = true;
		}
		return is_parameter;
	}

	// 备注
	public void open_Remarks(Context context) {
		// A new dialog is built on every open; it fills the screen and is prefilled with the saved
		// remark.
		dlg_remarks = new Dialog(context, R.style.OpenOther);
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_order_remarks, null);
		ImageView cancel = (ImageView) view
				.findViewById(R.id.id_orderconfirmremarks_return);
		TextView save = (TextView) view
				.findViewById(R.id.id_orderconfirmremarks_save);
		final EditText edit = (EditText) view
				.findViewById(R.id.id_orderconfirmremarks_edit);
		dlg_remarks.setContentView(view);
		Window dialogWindow = dlg_remarks.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		if (!order_remarks.equals("")) {
			edit.setText(order_remarks);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg_remarks.dismiss();
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String remarks = edit.getText().toString().trim();
				// Blank input is refused and the dialog stays open, so a saved remark can be
				// changed here but not emptied.
				if (remarks.equals("")) {
					showToast("输入备注不能为空", Toast.LENGTH_SHORT);
				} else {
					order_remarks = remarks;
					text_remarks.setText(remarks);
					dlg_remarks.dismiss();
				}
			}
		});
		dlg_remarks.show();
	}

	// 配送时间
	public void open_Time(final Context context) {
		dlg_time = new Dialog(context, R.style.OpenOther);
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_orderconfirm_time, null);
		ListView listview1 = (ListView) view
				.findViewById(R.id.id_orderconfirmtime_listview1);
		ListView listview2 = (ListView) view
				.findViewById(R.id.id_orderconfirmtime_listview2);
		dlg_time.setContentView(view);
		dlg_time.setCanceledOnTouchOutside(true);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The dialog spans the screen width and half its height, anchored at the bottom.
		int width = wm.getDefaultDisplay().getWidth();
		int Height = wm.getDefaultDisplay().getHeight();
		Window dialogWindow = dlg_time.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = width;
		lp.height = Height / 2;
		dialogWindow.setAttributes(lp);

		adapter_time1.setData(bean_order.getReceiveTime());
		// Each open starts on the first delivery day, whatever was picked before.
		adapter_time1.setSelection(0);
		listview1.setAdapter(adapter_time1);

		// If the first day has no slots, is_next comes from the second day, so that case needs at
		// least two entries.
		if (bean_order.getReceiveTime().get(0).getWeektime().size() == 0) {
			is_next = bean_order.getReceiveTime().get(1).getIsNext();
		} else {
			is_next = bean_order.getReceiveTime().get(0).getIsNext();
		}
		adapter_time2.setData(bean_order.getReceiveTime().get(0).getWeektime());
		listview2.setAdapter(adapter_time2);

		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// Picking a day marks it and swaps the slot list to that day's times.
				adapter_time1.setSelection(index);
				adapter_time1.notifyDataSetChanged();

				adapter_time2.setData(bean_order.getReceiveTime().get(index)
						.getWeektime());
				adapter_time2.notifyDataSetInvalidated();
			}
		});
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// The slot is read from the day currently marked in the day list, and that day's
				// weekday and isNext go with it.
				String time = bean_order.getReceiveTime()
						.get(adapter_time1.getSelection()).getWeektime()
						.get(index);
				dispact_time = time;

				is_next = bean_order.getReceiveTime()
						.get(adapter_time1.getSelection()).getIsNext();
				text_timeselect.setText(Html.fromHtml("配送时间: <font color='green'>("
						+ bean_order.getReceiveTime()
								.get(adapter_time1.getSelection()).getWeekday()
						+ ")" + time + "</font>"));
				dlg_time.dismiss();
			}
		});
		dlg_time.show();
	}

	/* 加法运算 */
	private double double_Add(double num1, double num2) {
		// Going through Double.toString keeps the decimal form as written, so 0.1 plus 0.2 gives
		// 0.3, not 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(num1));
		BigDecimal b2 = new BigDecimal(Double.toString(num2));
		return b1.add(b2).doubleValue();
	}

	/* 减法运算 */
	private double double_Subtract(double num1, double num2) {
		BigDecimal b1 = new BigDecimal(Double.toString(num1));
		BigDecimal b2 = new BigDecimal(Double.toString(num2));
		return b1.subtract(b2).doubleValue();
	}

	/* 乘法运算 */
	private double double_Multiply(double num1, double num2) {
		BigDecimal b1 = new BigDecimal(Double.toString(num1));
		BigDecimal b2 = new BigDecimal(Double.toString(num2));
		return b1.multiply(b2).doubleValue();
	}

	/* 字符串转成double */
	private double double_Parse(String doubleValStr) {
		// Text that is not a number makes the BigDecimal constructor throw NumberFormatException.
		BigDecimal b1 = new BigDecimal(doubleValStr);
		return b1.doubleValue();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Token_error:
				// Each token error counts toward the cap; once it is passed, the shared message is
				// shown only if Constant.http_request is on.
				http_count++;
				if (http_count <= Constant.http_countMax) {// 未达上限时重新请求加载
					String flg = (String) msg.obj;
					// 重新访问数据
					http_Administration(flg);
				} else if (Constant.http_request) {// 重新请求次数上限后提示
					showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
				}
				break;

			case Data_request_failed:
				progress_view
						.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText(getResources().getString(
						R.string.load_error));
				break;
			case Request_OrderDetails:
				String jsonstr = (String) msg.obj;
				// Replaces bean_order with the parsed reply and redraws every section from it.
				bean_order = JSONTools.getOrderDetails(jsonstr);
				load_OrderDetails();
				break;
			case Request_OrderUp:
				// Hands the order id to the payment screen and flags the cart for refresh.
				// Finishing removes this screen, so Back does not return to an already submitted
				// order.
				OrderPayActivity.orderid = orderid;
				goIntent(OrderPayActivity.class);
				// 刷新购物车数据
				Variable.cart_add = true;
				finish();
				break;
			default:
				break;
			}
		}
	};

	// 请求订单详情
	public final static int Request_OrderDetails = 10001;
	// 提交订单信息
	public final static int Request_OrderUp = 10002;
	// token错误消息回传
	public final static int Token_error = -1;
	// 数据请求失败
	public final static int Data_request_failed = 99;

	/**
	 * 触摸任意位置,键盘消失
	 * */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, the keyboard is hidden if isShouldHideInput decides the touch calls for it;
		// the press is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Reached only when no view in the window consumed a non-press event.
		return onTouchEvent(ev);
	}

}
