/*
 * Runs a keyword search over goods. On start it shows the saved search history and requests hot
 * keywords, and typing switches the right-hand button from cancel to confirm. A confirmed search
 * hides the keyword layout, saves the term to history, resets to page 1 and requests the goods
 * list. The one handler receives every response by request code: page 1 replaces the list and
 * later pages append to it. Pull-down reloads page 1 and pull-up asks for the next page until
 * maxpage. A token error replays the request named by its flag until the retry limit is reached.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.adapter.SearchGoodsAdapter;
import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.FlowLayout;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.JSONTools;
import com.lanvovik.tools.SearchHistory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGoodsActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Set only by textWatcher, so it is true exactly when the keyword box holds text; onClick
	 * reads it to choose between searching and closing.
	 */
	private boolean right = false;// 搜索按钮状态，true表示确定，false表示取消，默认为取消按钮
	private TextView text_right;// 搜索按钮
	private EditText edit_keyword;// 关键词
	private ImageView img_clear, img_historyclear;// 清空关键词按钮，清空关键词历史
	private PullToRefreshListView listview_goods;// 滚动加载列表
	private ScrollView scroll_layout;// 默认布局
	private FlowLayout flow_history, flow_hot;// 关键词历史，热门关键词
	private MyProgressView progress_view;
	/**
	 * Filled from the "count" field of the page-1 response's data and compared against page in
	 * onPullUpToRefresh, so it acts as a page count. It stays 0 until the first list arrives,
	 * which blocks pull-up paging before then.
	 */
	private int maxpage = 0;// 最大页数
	private int page = 1;// 当前页数
	private String pagecount = "10";// 每页请求条数
	private String label = "";
	private String site_id = "";// 站点ID
	private String keywords = "";// 关键字
	/**
	 * Set by the add-cart click just before http_AddCart. It keeps its value so a token-error
	 * retry of "addcart" resends the same goods.
	 */
	private String goods_id = "";//商品ID
	private String is_special = "0";// 是否特价
	/**
	 * These codes are passed as the request code to SendHttp and come back as msg.what, where
	 * handleMessage dispatches on them.
	 */
	public static final int Request_Keyword = 10001;// 关键词相关
	public static final int Request_Goodslist = 10002;// 商品列表
	public static final int Request_addcart = 10003;// 添加购物车
	public static final int Data_request_failed = 99;// 初始化数据加载失败
	public static final int Token_error = -1;// TOKEN失效
	/**
	 * Incremented on every Token_error and never reset here. Once it passes
	 * Constant.http_countMax, retries stop and a toast appears at most.
	 */
	private int http_count = 0;// 网络访问错误
	private String http_flg = "";// 网络访问标记
	private List<String> list_keyword;// 热门关键词
	private List<GoodsListBean> list_goods;
	private SearchGoodsAdapter adapter_searchgoods;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Token_error:
				http_count++;
				if (http_count <= Constant.http_countMax) {
					// For a token error, obj holds the flag of the failed request (for example
					// "goodslist"), which http_Administration uses to send it again.
					String flg = (String) msg.obj;
					http_Administration(flg);
				} else {
					if (Constant.http_request)
						showToast(Constant.http_requestcontext,
								Toast.LENGTH_SHORT);
				}
				break;
			case Request_Keyword:
				String jsonstr_w = (String) msg.obj;
				list_keyword = JSONTools.getKeyWord(jsonstr_w);
				load_Hot();
				break;
			case Request_Goodslist:
				String jsonstr_g = (String) msg.obj;
				// Page 1 means a new search or a pull-down refresh, so the old list is replaced
				// instead of extended.
				if (page == 1) {
					label = getCurrentTimeText();
					initIndicator(listview_goods, label);
					list_goods = JSONTools.getGoodsListBean(jsonstr_g);
					String data = JSONTools.getJsonString(jsonstr_g, "data");
					// Integer.parseInt throws NumberFormatException if "count" is missing or not
					// numeric.
					maxpage = Integer.parseInt(JSONTools.getJsonString(data,
							"count"));
					load_Goods();
					listview_goods.setAdapter(adapter_searchgoods);
					// load_Goods has just hidden the progress view, so an empty result shows it
					// again with an error image and a no-goods message.
					if (list_goods.size() == 0) {
						progress_view.setVisibility(View.VISIBLE);
						progress_view
								.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
						progress_view.setText("暂无当前商品信息");
					}
				} else {
					// Safe to append only because page exceeds 1 after a page-1 response has set
					// maxpage, and that same response created list_goods.
					list_goods.addAll(JSONTools.getGoodsListBean(jsonstr_g));
					load_Goods();
					adapter_searchgoods.notifyDataSetChanged();
				}
				break;
			case Request_addcart:
				showToast("加入购物车成功", Toast.LENGTH_SHORT);
				break;
			case Data_request_failed:
				progress_view
						.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText("加载失败");
				// Ends the pull animation so the list does not stay stuck in the refreshing state
				// after a failure.
				FinishPull(listview_goods);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_searchgoods);
		findview();
		iniDate();
	}

	@Override
	protected void findview() {
		text_right = (TextView) findViewById(R.id.id_searchgoods_right);
		edit_keyword = (EditText) findViewById(R.id.id_searchgoods_keyword);
		img_clear = (ImageView) findViewById(R.id.id_searchgoods_clear);
		scroll_layout = (ScrollView) findViewById(R.id.id_searchgoods_searchlayout);
		listview_goods = (PullToRefreshListView) findViewById(R.id.id_searchgoods_goods);
		flow_history = (FlowLayout) findViewById(R.id.id_searchgoods_history);
		img_historyclear = (ImageView) findViewById(R.id.id_searchgoods_historydelete);
		flow_hot = (FlowLayout) findViewById(R.id.id_searchgoods_hot);
		progress_view = (MyProgressView) findViewById(R.id.id_searchgoods_progress);
	}

	@Override
	protected void iniDate() {
		adapter_searchgoods = new SearchGoodsAdapter(this);
		progress_view.setVisibility(View.VISIBLE);
		site_id = get_Siteid();
		show_Right();
		load_History();
		http_KeyWord();
		// At this point list_goods is still null. The call attaches the empty adapter, because
		// page is 1, and hides the progress view shown two lines earlier.
		load_Goods();
		text_right.setOnClickListener(this);
		img_clear.setOnClickListener(this);
		img_historyclear.setOnClickListener(this);
		listview_goods.setOnRefreshListener(this);
		listview_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int selection, long arg3) {
				// The details screen reads the static goodsid, so it must be set before goIntent
				// starts it.
				GoodsDetailsActivity.goodsid = list_goods.get(selection).getId();
				goIntent(GoodsDetailsActivity.class);
			}
		});
		edit_keyword.addTextChangedListener(textWatcher);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_searchgoods_right:
			if (right) {
				search_KeywordGoods();
			} else {
				finish();
			}
			break;
		case R.id.id_searchgoods_clear:
			edit_keyword.setText("");
			break;
		case R.id.id_searchgoods_historydelete:
			SearchHistory.clean_History(SearchGoodsActivity.this);
			flow_history.removeAllViews();
			break;
		}
	}

	/**
	 * Replays a request by the flag saved when it was sent; an unknown flag does nothing.
	 */
	private void http_Administration(String http_flg) {
		switch (http_flg) {
		case "keyword":// 热门关键词
			http_KeyWord();
			break;
		case "goodslist":// 商品列表
			http_Goodslist();
			break;
		case "addcart"://添加购物车
			http_AddCart();
			break;
		}
	}

	private void http_KeyWord() {
		http_flg = "keyword";
		String url = "https://webapi.shop.example/Goods/getHotSearch?";
		String apitoken = "&apiToken=" + Variable.ApiToken;
		String usertoken = "&userToken=" + Variable.UserToken;
		String requesturl = url + apitoken + usertoken;
		SendHttp()
				.GetHttpClientRequest(requesturl, handler, Request_Keyword,
						http_flg);
	}

	private void http_Goodslist() {
		http_flg = "goodslist";
		String url = "https://webapi.shop.example/Goods/searchGoodsList?";
		String apitoken = "&apiToken=" + Variable.ApiToken;
		String usertoken = "&userToken=" + Variable.UserToken;
		// Only the keyword is URL-encoded, so spaces or non-ASCII text survive. Tokens and site_id
		// are appended as they are.
		String keywordsstr = "&keywords=" + encodeQueryValue(keywords);
		String siteidstr = "&site_id=" + site_id;
		String requesturl = url + apitoken + usertoken + keywordsstr + siteidstr;
		// For example, the third page gives "&page=3&pageCount=10".
		requesturl += "&page=" + page + "&pageCount=" + pagecount;
		SendHttp().GetHttpClientRequest(requesturl, handler, Request_Goodslist,
				http_flg);
	}

	/**
	 * UTF-8 support is required on every Java platform, so the checked exception is rethrown
	 * unchecked.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void http_AddCart() {
		http_flg="addcart";
		// The signature is computed from these six key=value strings in this order, and the same
		// values are then sent in the params map. Changing one place without the other makes the
		// two disagree.
		String arraystore[] = new String[6];
		arraystore[0] = "apiToken="+Variable.ApiToken;
		arraystore[1] = "userToken="+Variable.UserToken;
		arraystore[2] = "is_special="+is_special;
		arraystore[3] = "goods_id="+goods_id;
		arraystore[4] = "num=1";
		arraystore[5] = "site_id="+site_id;
		String sign = getsign(arraystore);
		String Url = "https://webapi.shop.example/Cart/addToCart?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", Variable.UserToken);
		params.put("sign", sign);
		params.put("is_special", is_special);
		params.put("goods_id", goods_id);
		params.put("num", "1");
		params.put("site_id", site_id);
		SendHttp().CartAdd(Url, params, handler, Request_addcart, http_flg);
	}

	/**
	 * The listener is re-registered on every load. It reads list_goods at click time, so positions
	 * also work for appended pages.
	 */
	private void load_Goods() {
		adapter_searchgoods.setData(list_goods);
		adapter_searchgoods
				.setOnAddCartClickListener(new SearchGoodsAdapter.OnAddCartClickListener() {
					@Override
					public void onAddCartClickListener(int position) {
						goods_id = list_goods.get(position).getGoods_id();
						http_AddCart();
					}
				});
		// Only page 1 attaches the adapter; later pages rely on notifyDataSetChanged in the
		// handler.
		if (page == 1)
			listview_goods.setAdapter(adapter_searchgoods);
		FinishPull(listview_goods);
		progress_view.setVisibility(View.GONE);
	}

	private void load_Hot() {
		for (int i = 0; i < list_keyword.size(); i++) {
			TextView txt = new TextView(SearchGoodsActivity.this);
			txt.setBackgroundResource(R.drawable.drawable_history_label);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(dip2px(15), dip2px(15), 0, 0);
			txt.setLayoutParams(lp);
			txt.setText(list_keyword.get(i));
			txt.setTextColor(getResources().getColor(R.color.color_font_gray_6));
			txt.setTag(list_keyword.get(i));
			txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting the text fires textWatcher, which flips the button to confirm before
					// the search runs.
					edit_keyword.setText(v.getTag().toString());
					search_KeywordGoods();
				}
			});
			flow_hot.addView(txt);
		}
	}

	private void load_History() {
		String history = SearchHistory.get_History(SearchGoodsActivity.this);
		// History is stored as one comma-separated string, and an empty string means no history.
		// For example, "tea,shoes" becomes two chips.
		if (!history.equals("")) {
			String[] historylist = history.split(",");
			for (int i = 0; i < historylist.length; i++) {
				TextView txt = new TextView(SearchGoodsActivity.this);
				txt.setBackgroundResource(R.drawable.drawable_history_label);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(15), dip2px(15), 0, 0);
				txt.setLayoutParams(lp);
				txt.setText(historylist[i]);
				txt.setTextColor(getResources().getColor(
						R.color.color_font_gray_6));
				txt.setTag(historylist[i]);
				txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						edit_keyword.setText(v.getTag().toString());
						search_KeywordGoods();
					}
				});
				flow_history.addView(txt);
			}
		}
	}

	private void search_KeywordGoods() {
		// The layout swaps to the result view even when the keyword is empty.
		scroll_layout.setVisibility(View.GONE);
		progress_view.setVisibility(View.VISIBLE);
		progress_view
				.setImgBackgroundResource(R.anim.anim_waiting_spinner);
		listview_goods.setVisibility(View.VISIBLE);
		edit_keyword.setSelection(edit_keyword.getText().toString().length());
		String text = edit_keyword.getText().toString();
		// An empty keyword sends no request and saves nothing to history.
		if (!text.equals("")) {
			SearchHistory.save_History(SearchGoodsActivity.this, text);
			keywords = text;
			// Resetting page before the request makes the handler replace the list instead of
			// appending to it.
			page = 1;
			http_Goodslist();
		}
	}

	private void show_Right() {
		if (right) {
			text_right.setText("确定");
			text_right.setTextColor(getResources().getColor(
					R.color.color_theme_green));
		} else {
			text_right.setText("取消");
			text_right.setTextColor(getResources().getColor(
					R.color.color_font_gray_6));
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				right = true;
			} else {
				right = false;
			}
			// Refreshes the button on every edit, including programmatic setText calls from the
			// chips and the clear button.
			show_Right();
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		http_Goodslist();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With maxpage 3, two pull-ups load pages 2 and 3. The third shows the load-over toast and
		// only ends the pull animation.
		if (page < maxpage) {
			page++;
			http_Goodslist();
		} else {
			showToast(getResources().getString(R.string.prompt_loadover),
					Toast.LENGTH_SHORT);
			FinishPull(listview_goods);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a touch-down, the soft keyboard is hidden when isShouldHideInput approves the focused
		// view, then normal dispatch follows. Other actions go to the window first and fall back
		// to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
}
