/*
 * Shows the user's points log as a paged pull-to-refresh list. http_Integral builds the request
 * from the tokens and the current page, and the handler then receives the reply as a message. For
 * page 1 the handler replaces the list and reads the page limit from data.count; for later pages
 * it appends to the list. Pull-down resets page to 1, and pull-up advances page only while it is
 * below maxpage. Token errors re-dispatch the request by flag until a retry cap is reached.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvovik.adapter.IntegralListAdapter;
import com.lanvovik.bean.IntegralBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.JSONTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/*
 * 积分管理
 */
public class IntegralActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Message codes the handler switches on; the request passes Request_Integral, and the other
	 * two codes arrive on the same handler.
	 */
	public static final int Token_error = -1;// token错误
	public static final int Request_Integral = 10001;// 获取信息
	public static final int Data_request_failed = 99;

	private ImageView img_return;
	private ImageView img_help;
	private PullToRefreshListView listview_integral;
	private MyProgressView progress_view;

	private IntegralListAdapter adapter_integral;
	private List<IntegralBean> list_integral;
	
	/**
	 * Upper bound for page, read from data.count of the first-page reply; while it is 0, pull-up
	 * never requests more.
	 */
	private int maxpage = 0;
	private int page = 1;
	private String pagecount = "10";
	private String label = "";
	
	private int http_count = 0;// 请求次数，
	/**
	 * Set to "integral" by http_Integral; http_Administration recognises only that string when
	 * retrying.
	 */
	private String http_flg = "";// 请求标志位，
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_integral);
		findview();
		iniDate();
	}

	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_integral_return);
		img_help = (ImageView) findViewById(R.id.id_integral_help);
		listview_integral = (PullToRefreshListView) findViewById(R.id.id_integral_list);
		progress_view = (MyProgressView) findViewById(R.id.id_integral_progress);
	}

	@Override
	protected void iniDate() {
		adapter_integral = new IntegralListAdapter(this);
		// The progress view covers the list until the first reply arrives, and load_Integral hides
		// it.
		progress_view.setVisibility(View.VISIBLE);
		http_Integral();
		img_return.setOnClickListener(this);
		img_help.setOnClickListener(this);
		listview_integral.setOnRefreshListener(this);
	}

	// 界面点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_integral_return:
			finish();
			break;
		case R.id.id_integral_help:
			// Sets HelpActivity's static id before starting it, so the help screen receives "2".
			HelpActivity.id="2";
			goIntent(HelpActivity.class);
			break;
		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Request_Integral:
				String jsonstr_g = (String) msg.obj;
				// page decides the mode: page 1 rebuilds the list and attaches the adapter, while
				// any later page appends rows and only notifies the adapter.
				if (page == 1) {
					label = getCurrentTimeText();
					initIndicator(listview_integral, label);//下拉框设置
					list_integral = JSONTools.getIntegralList(jsonstr_g);
					// Example: if data.count is "3", pull-up can request pages 2 and 3, and once
					// page reaches 3 it shows the load-over toast. A count that is not numeric
					// makes parseInt throw.
					maxpage = Integer.parseInt(JSONTools.getJsonString(JSONTools.getJsonString(jsonstr_g, "data"), "count"));
					
					load_Integral();
					
					listview_integral.setAdapter(adapter_integral);
					// load_Integral hides the progress view first; this makes it visible again
					// with an error image and a "no points" message when page 1 is empty.
					if (list_integral.size() == 0) {
						progress_view.setVisibility(View.VISIBLE);
						progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
						progress_view.setText("暂无积分信息");
					}
				} else {
					List<IntegralBean> list_g = JSONTools.getIntegralList(jsonstr_g);
					list_integral.addAll(list_g);
					load_Integral();
					adapter_integral.notifyDataSetChanged();
				}
				break;
			case Token_error:
				// Each token error counts toward Constant.http_countMax. Within the cap, the flag
				// in msg.obj selects which request to resend; beyond it, nothing is resent and a
				// toast appears only when Constant.http_request is true.
				http_count++;
				if (http_count <= Constant.http_countMax) {
					String flg = (String) msg.obj;
					http_Administration(flg);
				}else {
					if (Constant.http_request) {
						showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
					}
				}
				break;
			case Data_request_failed:
				progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText(getResources().getString(R.string.load_error));
				// Ends the pull animation so the list does not stay in its refreshing state after
				// a failure.
				FinishPull(listview_integral);
				break;
			}
		};
	};

	/*
	 * 分发请求数据
	 */
	private void http_Administration(String flg) {
		switch (flg) {
		case "integral":
			http_Integral();
			break;
		}
	}
	/*
	 * 请求积分记录
	 */
	private void http_Integral() {
		http_flg = "integral";
		String url = "https://webapi.shop.example/MineData/getUserIntegralLog?";
		String str_a = "&apiToken=" + Variable.ApiToken;
		String str_u = "&userToken=" + Variable.UserToken;
		String str_p = "&page=" + page;
		String str_pc = "&pageCount=" + pagecount;

		// The tokens, page and pageCount are appended as query parameters; page must already hold
		// the page that is wanted.
		url += str_a + str_u + str_p + str_pc;
		SendHttp().GetHttpClientRequest(url, handler, Request_Integral,http_flg);
	}
	
	/*
	 * 加载积分数据
	 */
	private void load_Integral() {
		adapter_integral.setData(list_integral);
		FinishPull(listview_integral);
		progress_view.setVisibility(View.GONE);
	}
	/*
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page 1, so the reply goes through the replace branch of the handler rather
		// than the append branch.
		page = 1;
		http_Integral();
	}

	/*
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with page 2 and maxpage 3, page becomes 3 and is fetched; with page 3 only the
		// toast is shown and the pull animation ends.
		if (page < maxpage) {
			page++;
			http_Integral();
		} else {
			showToast(getResources().getString(R.string.prompt_loadover),Toast.LENGTH_SHORT);
			FinishPull(listview_integral);
		}
	}

}
