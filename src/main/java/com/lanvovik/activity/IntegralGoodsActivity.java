/*
 * Lists goods that can be bought with points for the shop site named by the static site_id, as a
 * paged pull-to-refresh list. http_Integral records the requested page in http_page and sends the
 * request; the handler then parses the reply and either replaces the list (page 1) or appends to
 * it. load_GoodsList sets a new adapter on page 1 and only notifies it otherwise. Token errors
 * restore page from http_page and resend. A failed load steps page back, so the next pull-up asks
 * for the same page again. Tapping a row passes the goods id and type through static fields of
 * GoodsDetailsActivity.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvovik.adapter.IntegralGoodslistAdapter;
import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.JSONTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/*
 * 积分商品界面
 */
public class IntegralGoodsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	public static final int Token_error = -1;// token错误
	public static final int Request_Integral = 10001;// 获取信息
	public static final int Data_request_failed = 99;

	/**
	 * Must be set by the caller before this activity starts, because it goes into every request;
	 * onDestroy clears it.
	 */
	public static String site_id;
	
	private ImageView img_return;
	private ImageView img_bg;
	private PullToRefreshListView listview_goods;
	private MyProgressView progress_view;

	private IntegralGoodslistAdapter adapter_integral;
	private List<GoodsListBean> list_integral;
	
	/**
	 * Starts at 1, so pull-up requests nothing until a first-page reply replaces it with
	 * data.count.
	 */
	private int maxpage = 1;
	private int page = 1;
	/**
	 * Used in the Token_error branch to put page back to the page that was being requested before
	 * retrying.
	 */
	private int http_page = 1;// 最近一次请求的页码，token重试时沿用
	private String pagecount = "10";
	private String label = "";
	
	private int http_count = 0;// 请求次数，
	private String http_flg = "";// 请求标志位，
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_integralgoods);
		findview();
		iniDate();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		site_id = null;
	};

	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_integral_return);
		img_bg = (ImageView) findViewById(R.id.id_integral_bg);
		listview_goods = (PullToRefreshListView) findViewById(R.id.id_integral_goodslist);
		progress_view = (MyProgressView) findViewById(R.id.id_integral_progress);
	}

	@Override
	protected void iniDate() {
		adapter_integral = new IntegralGoodslistAdapter(this);
		progress_view.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp_img = (RelativeLayout.LayoutParams) img_bg.getLayoutParams();
		lp_img.width = getPhoneXY()[0];
		// The header image takes the full value of getPhoneXY()[0] as its width and a 75:42 aspect
		// ratio; for example 1080 gives 1080*42/75 = 604 after integer division.
		lp_img.height = getPhoneXY()[0] * 42 / 75;
		http_Integral();
		img_return.setOnClickListener(this);
		listview_goods.setOnRefreshListener(this);

		listview_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is used directly as the index into list_integral to find the goods id.
				GoodsDetailsActivity.goodsid = list_integral.get(arg2).getSite_goods_id();
				// "3" is the type value that marks a points item for the details screen.
				GoodsDetailsActivity.goodsis_type = "3";// 积分商品
				goIntent(GoodsDetailsActivity.class);
			}
		});
	}

	// 界面点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_integral_return:
			finish();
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
				// page 1 replaces the whole list and takes maxpage from data.count; later pages
				// parse their rows and append them to the existing list.
				if (page == 1) {
					label = getCurrentTimeText();
					initIndicator(listview_goods, label);//下拉框设置
					list_integral = JSONTools.getIntegralGoodsList(jsonstr_g);
					maxpage = Integer.parseInt(JSONTools.getJsonString(JSONTools.getJsonString(jsonstr_g, "data"), "count"));
				}else {
					List<GoodsListBean> list_g = JSONTools.getIntegralGoodsList(jsonstr_g);
					list_integral.addAll(list_g);
				}
				load_GoodsList();
				break;
			case Token_error:
				http_count++;
				if (http_count <= Constant.http_countMax) {
					String flg = (String) msg.obj;
					// Restores the page of the failed request, so the resend fetches that same
					// page.
					page = http_page;
					http_Administration(flg);
				}else {
					if (Constant.http_request) {
						showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
					}
				}
				break;
			case Data_request_failed:
				// Undoes the increment made by pull-up; for example, if page 3 fails, page goes
				// back to 2 and the next pull-up requests page 3 again. Page 1 is never lowered.
				if (page > 1) {page--;}// 加载失败的页，下次上拉重新请求
				progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText(getResources().getString(R.string.load_error));
				FinishPull(listview_goods);
				break;
			}
		};
	};

	/*
	 * 分发请求数据
	 */
	private void http_Administration(String flg) {
		switch (flg) {
		case "goods":
			http_Integral();
			break;
		}
	}
	/*
	 * 请求积分商品列表
	 */
	private void http_Integral() {
		http_flg = "goods";
		// Records the page number at send time; the Token_error branch needs it for retries.
		http_page = page;
		String url = "https://webapi.shop.example/AppIndex/getAllIntegralGoodsList?";
		String str_a = "&apiToken=" + Variable.ApiToken;
		String str_u = "&userToken=" + Variable.UserToken;
		// site_id is concatenated as text, so it has to be set beforehand.
		String str_site="&site_id="+site_id;
		String str_p = "&page=" + page;
		String str_pc = "&page_count=" + pagecount;

		url += str_a + str_u + str_site + str_p + str_pc;
		SendHttp().GetHttpClientRequest(url, handler, Request_Integral,http_flg);
	}
	
	/*
	 * 加载商品数据
	 */
	private void load_GoodsList() {
		adapter_integral.setData(list_integral);
		// A fresh click listener is set on each load; its callback body is empty.
		adapter_integral.setOnAddCartClickListener(new IntegralGoodslistAdapter.OnAddCartClickListener() {
			
			@Override
			public void onAddCartClickListener(int position) {
			}
		});
		// On page 1 the adapter is attached again so the replaced list shows from the top; on
		// later pages a notify keeps the scroll position.
		if (page == 1) {
			listview_goods.setAdapter(adapter_integral);
		} else {
			adapter_integral.notifyDataSetChanged();
		}
		
		FinishPull(listview_goods);
		progress_view.setVisibility(View.GONE);
	}
	/*
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		http_Integral();
	}

	/*
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Same rule as in the points log: page advances only while it is below maxpage, and
		// otherwise the load-over toast is shown.
		if (page < maxpage) {
			page++;
			http_Integral();
		} else {
			showToast(getResources().getString(R.string.prompt_loadover),Toast.LENGTH_SHORT);
			FinishPull(listview_goods);
		}
	}

}
