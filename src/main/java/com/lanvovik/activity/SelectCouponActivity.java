/*
 * Lists the member's coupons for the order in the static order_id, in two lists: coupons that can
 * be chosen and coupons shown only for display. On start it requests the coupons, and the handler
 * parses both lists from the same response before load_Coupon binds them with the previous choice
 * pre-selected. Picking a coupon or "no coupon" writes the result into OrderConfirmActivity's
 * static fields and closes. The static inputs are reset in onDestroy.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.adapter.SelectCouponListAdapter;
import com.lanvovik.bean.CouponBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.JSONTools;

import java.util.List;

public class SelectCouponActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Must be set by the caller before launch. Java string concatenation turns a null value into
	 * the text "null" in the request.
	 */
	public static String order_id;// 订单号
	/**
	 * Index into the first list of the coupon chosen earlier, or -1 for none; it is handed to the
	 * adapter as the initial selection.
	 */
	public static int couponindex = -1;// 当前选中优惠券
	private ImageView img_return;// 返回按钮
	private TextView text_nocoupon;// 不使用优惠券按钮
	private MyProgressView progress_view;
	private ListView listview_coupon1, listview_coupon2;// 两组列表
	private SelectCouponListAdapter adapter_coupon1, adapter_coupon2;// 列表适配器
	public static final int Request_Coupon = 10001;// 优惠券
	public static final int Data_request_failed = 99;// 初始化数据加载失败
	public static final int Token_error = -1;// TOKEN失效
	private int http_count = 0;// 网络访问错误
	private String http_flg = "";// 网络访问标记
	private List<CouponBean> list_coupon1, list_coupon2;// 可用、不可用数据列表

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Token_error:
				http_count++;
				// Same retry rule as the other screens: replay by flag until
				// Constant.http_countMax is passed, then stop.
				if (http_count <= Constant.http_countMax) {
					String flg = (String) msg.obj;
					http_Administration(flg);
				} else {
					if (Constant.http_request)
						showToast(Constant.http_requestcontext,
								Toast.LENGTH_SHORT);
				}
				break;
			case Request_Coupon:
				String jsonstr = (String) msg.obj;
				list_coupon1 = JSONTools.getCouponList(jsonstr);
				list_coupon2 = JSONTools.getNoCouponList(jsonstr);
				load_Coupon();
				break;
			case Data_request_failed:
				progress_view
						.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText(getResources().getString(
						R.string.load_error));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_couponselect_list);
		findview();
		iniDate();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the statics stops the next launch from reusing this order's id or selection.
		order_id="";
		couponindex = -1;
	}

	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_selectcoupon_return);
		text_nocoupon = (TextView) findViewById(R.id.id_selectcoupon_no);
		progress_view = (MyProgressView) findViewById(R.id.id_selectcoupon_progress);
		listview_coupon1 = (ListView) findViewById(R.id.id_selectcoupon_list1);
		listview_coupon2 = (ListView) findViewById(R.id.id_selectcoupon_list2);
	}

	@Override
	protected void iniDate() {
		adapter_coupon1 = new SelectCouponListAdapter(this);
		adapter_coupon2 = new SelectCouponListAdapter(this);
		progress_view.setVisibility(View.VISIBLE);
		http_Coupon();
		img_return.setOnClickListener(this);
		text_nocoupon.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_selectcoupon_return:
			finish();
			break;
		case R.id.id_selectcoupon_no:
			// Clearing both the bean and the index tells the order screen that no coupon applies.
			OrderConfirmActivity.bean_coupon = null;
			OrderConfirmActivity.couponindex = -1;
			finish();
			break;
		}
	}

	/**
	 * "list" is the only flag this screen sends, so only the coupon request is retried.
	 */
	private void http_Administration(String flg) {
		switch (flg) {
		case "list":
			http_Coupon();
			break;
		}
	}

	private void http_Coupon() {
		http_flg = "list";
		String url = "https://webapi.shop.example/Coupon/getMemberCoupon?";
		String apitoken = "&apiToken=" + Variable.ApiToken;
		String usertoken = "&userToken=" + Variable.UserToken;
		String orderstr = "&order_id=" + order_id;
		String requesturl = url + apitoken + usertoken + orderstr;
		SendHttp().GetHttpClientRequest(requesturl, handler, Request_Coupon,
				http_flg);
	}

	private void load_Coupon() {
		adapter_coupon1.setData(list_coupon1);
		adapter_coupon1.setType(1);
		adapter_coupon1.setSelection(couponindex);
		listview_coupon1.setAdapter(adapter_coupon1);
		listview_coupon1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int selection, long arg3) {
				// The position maps straight into list_coupon1. The bean and its index are stored
				// together, so a later launch can pre-select the same row.
				adapter_coupon1.setSelection(selection);
				adapter_coupon1.notifyDataSetChanged();
				OrderConfirmActivity.bean_coupon = list_coupon1.get(selection);
				OrderConfirmActivity.couponindex = selection;
				finish();
			}
		});
		adapter_coupon2.setData(list_coupon2);
		// The second list gets no item click listener, so its coupons cannot be chosen.
		adapter_coupon2.setType(2);
		listview_coupon2.setAdapter(adapter_coupon2);
		progress_view.setVisibility(View.GONE);
	}
}
