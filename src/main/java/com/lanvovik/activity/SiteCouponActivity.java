/*
 * Shows the coupons of one site and lets the user claim them. iniDate sends a GET for the list.
 * Its reply reaches the Handler as Request_Coupon, is parsed into list_coupon and, when not empty,
 * is bound to the adapter. The adapter's claim callback stores the tapped row and coupon id, shows
 * the wait dialog and posts the claim. A Request_CouponReceive reply marks that row as claimed,
 * and Token_error replies re-send whichever request their flag names, up to a retry limit.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvovik.adapter.SiteCouponListAdapter;
import com.lanvovik.bean.CouponBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.JSONTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteCouponActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so its value outlives instances; http_Coupon puts it in the list query, and
	 * onDestroy clears it except across a configuration change.
	 */
	public static String site_id;

	// 常量
	public final static int Token_error = -1;// token验证失败
	public final static int Data_request_failed = 99;// token验证成功,数据请求失败
	public final static int Request_Coupon = 10001;// 请求优惠卷
	public final static int Request_CouponReceive = 10002;// 领取优惠卷


	// 控件
	private ImageView img_return;
	private MyProgressView progress_view;

	private ListView listview_coupon;
	private SiteCouponListAdapter adapter_coupon;

	// 变量
	private Dialog dlg;
	private List<CouponBean> list_coupon;

	private String coupon_id = "";
	/**
	 * Row index of the coupon being claimed; the claim reply marks this row in list_coupon, so it
	 * must be set before http_CouponReceive runs.
	 */
	private int selectindex = 0;

	// 请求失败后重新请求机制变量
	private int http_count = 0;
	/**
	 * Both requests share the counter and the flag, and nothing here resets http_count, so
	 * Constant.http_countMax caps token retries for the activity's whole life; with a limit of 3,
	 * the fourth Token_error only shows the toast.
	 */
	private String http_flg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_couponsite_list);
		findview();
		iniDate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isChangingConfigurations())
			site_id = "";
	}

	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_sitecoupon_return);
		progress_view = (MyProgressView) findViewById(R.id.id_sitecoupon_progress);
		listview_coupon = (ListView) findViewById(R.id.id_sitecoupon_list);
	}

	@Override
	protected void iniDate() {
		// Built once and shown only when a claim starts; the claim-success and load-failure
		// replies both dismiss it.
		dlg = DialogTools.what(this).WaitDialog("正在领取...", "", false);

		adapter_coupon = new SiteCouponListAdapter(this);

		progress_view.setVisibility(View.VISIBLE);
		http_Coupon();

		img_return.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_sitecoupon_return:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			String jsonstr_c;

			switch (msg.what) {
			case Token_error:// token验证失败
				http_count++;
				// msg.obj is read as the request flag, which http_Administration matches against
				// the values the request methods set, so the failed request is sent again.
				if (http_count <= Constant.http_countMax) {
					String flg = (String) msg.obj;
					http_Administration(flg);
				} else {
					if (Constant.http_request) {
						showToast(Constant.http_requestcontext,
								Toast.LENGTH_SHORT);
					}
				}
				break;
			case Data_request_failed:// token验证成功,数据请求失败
				progress_view
						.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText(getResources().getString(
						R.string.load_error));
				dlg.dismiss();
				break;
			case Request_Coupon:// 优惠券列表
				jsonstr_c = (String) msg.obj;
				list_coupon = JSONTools.getSiteCouponList(jsonstr_c);
				// An empty list leaves the progress view up with a no-coupons message instead of
				// binding the adapter.
				if(list_coupon.size()==0){
					progress_view.setVisibility(View.VISIBLE);
					progress_view
							.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
					progress_view.setText("当前暂无优惠券");
				}else{
					load_Coupon();
				}

				break;
			case Request_CouponReceive:
				// Only the local row changes to "1" and the list is not fetched again;
				// notifyDataSetChanged redraws it with the new state.
				list_coupon.get(selectindex).setIs_receive("1");
				adapter_coupon.notifyDataSetChanged();
				dlg.dismiss();
				break;
			default:
				break;
			}
		}
	};

	private void http_Administration(String flg) {
		switch (flg) {
		case "list":
			http_Coupon();
			break;
		case "receive":
			http_CouponReceive();
			break;
		default:
			break;
		}
	}

	private void http_Coupon() {
		http_flg = "list";
		String url = "https://webapi.shop.example/Coupon/indexCoupon?";
		String apitoken_url = "&apiToken=" + Variable.ApiToken;
		String usertoken_url = "&userToken=" + Variable.UserToken;
		String siteid_url = "&site_id=" + site_id;

		// Each part starts with '&', so the query reads "?&apiToken=..."; site_id is whatever the
		// static field holds when the call runs.
		url = url + apitoken_url + usertoken_url + siteid_url;
		SendHttp().GetHttpClientRequest(url, handler, Request_Coupon, http_flg);
	}

	private void http_CouponReceive() {
		http_flg = "receive";
		String url = "https://webapi.shop.example/Coupon/receiveCoupon?";
		String token = "apiToken=" + Variable.ApiToken;
		String user = "userToken=" + Variable.UserToken;
		String id = "coupon_id=" + coupon_id;

		// 拼接数组
		String[] arraystore = { token, user, id };
		// The sign is computed from the key=value strings in this order, while the POST body
		// carries the raw values plus the sign.
		String sign = getsign(arraystore);

		Map<String, String> params = new HashMap<String, String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", Variable.UserToken);
		params.put("sign", sign);
		params.put("coupon_id", coupon_id);

		SendHttp().PostHttpClientRequest(url, params, handler,
				Request_CouponReceive, http_flg);
	}

	private void load_Coupon() {
	
		adapter_coupon.setData(list_coupon);
		adapter_coupon
				.setOnSiteCouponClickListener(new SiteCouponListAdapter.OnSiteCouponClickListener() {

					@Override
					public void onReceiveClickListener(int position,int is_receive) {
						// Only rows reported as unclaimed (0) start a claim; selectindex and
						// coupon_id are stored first because the request and its reply read them.
						if(is_receive==0){
							selectindex = position;
							coupon_id = list_coupon.get(position).getCoupon_id();
							dlg.show();
							http_CouponReceive();
						}		
					}
				});
		listview_coupon.setAdapter(adapter_coupon);
		progress_view.setVisibility(View.GONE);	
	}
}
