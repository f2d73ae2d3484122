/*
 * Shows the member's coupons. onCreate binds the views, then iniDate starts a GET request carrying
 * the API and user tokens. The reply comes back as a Message to the handler, keyed by its what
 * code. On a token error, the handler re-issues the request through http_Administration, using the
 * flag carried in obj. If the parsed list is empty, a placeholder appears in the progress view;
 * otherwise load_Coupon fills the list.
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

import com.lanvovik.adapter.MyCouponListAdapter;
import com.lanvovik.bean.CouponBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.JSONTools;

import java.util.List;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These are Message what codes. Request_Coupon is passed with the request so a successful
	 * reply arrives under it. The handler treats -1 as a token error and 99 as a failed request.
	 */
	public static final int Token_error = -1, Data_request_failed = 99, Request_Coupon = 10001;
	private Dialog dlg;
	private MyProgressView progress_view;
	private ImageView img_return;
	private ListView listview_coupon;
	private MyCouponListAdapter adapter_coupon;
	private List<CouponBean> list_coupon;
	/**
	 * Counts token-error retries for this activity. It is only ever incremented, so
	 * Constant.http_countMax limits all retries made here together.
	 */
	private int http_count = 0;
	/**
	 * Flag sent with each request and handed back in obj on a token error, so the handler knows
	 * which call to repeat; "list" maps to http_Coupon.
	 */
	private String http_flg = "";

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message mg) {
			switch (mg.what) {
			case Token_error:
				// retry the failed request until the retry limit is reached
				http_count++;
				// With a limit of 3, for example, the first three token errors re-send the
				// request. After that, a toast may appear, and only if Constant.http_request is
				// set.
				if (http_count <= Constant.http_countMax) {
					String flg = (String) mg.obj;
					http_Administration(flg);
				} else {
					if (Constant.http_request) {
						showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
					}
				}
				break;
			case Data_request_failed:
				progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText(getResources().getString(R.string.load_error));
				dlg.dismiss();
				break;
			case Request_Coupon:
				String jsonstr_c = (String) mg.obj;
				list_coupon = JSONTools.getCouponList(jsonstr_c);
				// The progress view was made visible in iniDate, so it stays on screen as the
				// placeholder when the list is empty.
				if (list_coupon.size() == 0) {
					progress_view.setVisibility(View.VISIBLE);
					progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
					progress_view.setText("当前暂无优惠券");
				} else {
					load_Coupon();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_couponmy_list);
		findview();
		iniDate();
	}

	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_mycoupon_return);
		progress_view = (MyProgressView) findViewById(R.id.id_mycoupon_progress);
		listview_coupon = (ListView) findViewById(R.id.id_mycoupon_list);
	}

	protected void iniDate() {
		// The wait dialog is built here but not shown by this activity; the failure path still
		// dismisses it.
		dlg = DialogTools.what(MyCouponActivity.this).WaitDialog("正在删除...", "", false);
		adapter_coupon = new MyCouponListAdapter(MyCouponActivity.this);
		progress_view.setVisibility(View.VISIBLE);
		http_Coupon();
		img_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_mycoupon_return:
			finish();
			break;
		default:
			break;
		}
	}

	private void http_Administration(String flg) {
		switch (flg) {
		case "list":
			http_Coupon();
			break;
		default:
			break;
		}
	}

	private void http_Coupon() {
		http_flg = "list";
		String url = "https://webapi.app.example/Coupon/getMemberCoupon?";
		// Tokens are appended as "&name=value" after the url's trailing "?".
		String apitoken = "&apiToken=" + Variable.ApiToken;
		String usertoken = "&userToken=" + Variable.UserToken;
		SendHttp().GetHttpClientRequest(url + apitoken + usertoken, handler, Request_Coupon, http_flg);
	}

	private void load_Coupon() {
		// The adapter is attached to the list only once data has arrived, and then the progress
		// view is hidden.
		adapter_coupon.setData(list_coupon);
		listview_coupon.setAdapter(adapter_coupon);
		progress_view.setVisibility(View.GONE);
	}
}
