/*
 * Shows a category browsing screen with a row of top-level category labels, a left list of
 * subcategories, a right list of goods grouped by subcategory, and add-to-cart. Loading is a chain
 * run through one Handler. http_Class fetches the top categories using the current coordinates,
 * and its reply builds the label row and calls http_Class2 for the selected category, whose reply
 * then fills both lists. Token-expired replies name the failed request through http_flg and are
 * repeated up to Constant.http_countMax times. The public static fields classid and bean_address
 * carry a preselected category and a chosen address in from outside.
 */
package com.lanvovik.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.activity.AddressListActivity;
import com.lanvovik.activity.GoodsDetailsActivity;
import com.lanvovik.activity.LoginActivity;
import com.lanvovik.activity.SearchGoodsActivity;
import com.lanvovik.adapter.Class2GoodsAdapter;
import com.lanvovik.adapter.GoodsListClassAdapter;
import com.lanvovik.adapter.GoodsListClassAdapter.OnClassGoodsClickListener;
import com.lanvovik.bean.AddressBean;
import com.lanvovik.bean.Class2GoodsBean;
import com.lanvovik.bean.ClassGoodsBean;
import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.JSONTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class Main_ClassFragment extends MyFragment implements OnClickListener {

	/**
	 * This is the shared instance returned by getInstance; onDestroy clears it, so the next
	 * getInstance call builds a fresh fragment.
	 */
	private static Main_ClassFragment myFragment;
	private View view;
	private TextView text_address, 
			text_class2txt;// 地址,小分类名称
	private ImageView  img_search;
	private LinearLayout linear_class1;// 大分类
	private ListView listview_class2,
			// 小分类列表
			listview_goods;// 右侧商品列表

	/**
	 * When this is non-null at onStart, it replaces the location and reloads the categories; it is
	 * cleared once a goods list arrives.
	 */
	public static AddressBean bean_address;

	private MyProgressView  progress_view,progress_goods;// 加载进度视图
	private Dialog dlg;

	/**
	 * These coordinates are sent as the lng/lat query values, copied as strings from Variable;
	 * they stay "0" until a location is applied.
	 */
	private String lng = "0";// 定位
	private String lat = "0";// 定位
	
	private GoodsListClassAdapter adapter_goodslist;// 右侧商品list的adapter
	private Class2GoodsAdapter adapter_class2;// 小分类adapter
	private int class1 = 0;
	private int class2 = 0;
	/**
	 * This is the id of the top category whose goods http_Class2 requests; load_Class1 sets it for
	 * the initial selection and label clicks set it afterwards.
	 */
	private String selectclassid = "";

	private String goods_id = "";// 操作商品ID
	/**
	 * It is sent as is_special in add-to-cart and is part of the signed values; nothing in this
	 * class changes it from "0".
	 */
	private String is_special = "0";// 商品类型，是否打折，限时等特殊商品
	private String site_id = "";
	private String addressstr = "上海市";
	private String cartCount = "0";
	// 请求
	public static final int Token_error = -1;// token过期
	public static final int Data_request_failed = 99;// 数据请求失败
	public static final int Request_class=10001;//类型列表
	public static final int Request_goodslist=10002;//商品列表
	public static final int Request_addcart=10003;//添加商品到购物车
	// 本地数据
	private List<ClassGoodsBean> list_cgb;// 大分类
	private List<Class2GoodsBean> list_sc;// 小分类
	private List<GoodsListBean> list_goods;// 商品列表集合
	// 计数器
	private int http_count = 0;// 请求失败次数
	/**
	 * Names the last request sent (class, class2 or addcart) so http_Administration can repeat it.
	 */
	private String http_flg = "";// 请求失败标记
	/**
	 * get_Selection picks the top category with this id; onStop clears it, so a later start falls
	 * back to the first category.
	 */
	public static String classid = "";
	public static boolean is_Location = false;//是否需要定位


	public Main_ClassFragment() {
	}

	public static Main_ClassFragment getInstance() {
		// The same fragment is returned until onDestroy sets myFragment back to null.
		if (myFragment == null) {
			myFragment = new Main_ClassFragment();
		}
		return myFragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_class, null);
		findview(view);
		// findview must run first, because iniDate uses the found views and may start the first
		// category request.
		iniDate();
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		classid="";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		myFragment = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// lng and lat are copied from Variable only after set_Location and get_Location have run,
		// so the reload uses whatever those two leave in Variable.
		if (bean_address!=null) {
			text_address.setText(bean_address.getAddress());
			set_Location(bean_address.getLat(), bean_address.getLng(),bean_address.getAddress());
			get_Location();
			lng=Variable.longitude+"";
			lat=Variable.latitude+"";
			http_Class();
		}
	}

	protected void findview(View v) {
		text_address = (TextView) v.findViewById(R.id.id_class_address);
		img_search = (ImageView) v.findViewById(R.id.id_class_search);
		linear_class1 = (LinearLayout) v.findViewById(R.id.id_class_large);
		listview_class2 = (ListView) v.findViewById(R.id.id_class_small);
		text_class2txt = (TextView) v.findViewById(R.id.id_class_class2txt);
		listview_goods = (ListView) v.findViewById(R.id.id_class_goods);

		progress_view = (MyProgressView) v.findViewById(R.id.id_class_progress);
		progress_goods=(MyProgressView) v.findViewById(R.id.id_class_goodsprogress);
	}

	private void iniDate() {
		// One wait dialog serves the whole screen; it is dismissed when goods load or a request
		// fails.
		dlg = DialogTools.what(getActivity()).WaitDialog("", "", false);
		adapter_goodslist = new GoodsListClassAdapter(getActivity());
		adapter_class2 = new Class2GoodsAdapter(getActivity());
		
		text_address.setText(addressstr);

		// Both progress views stay visible until replies arrive; on failure their image and text
		// change, but they are not hidden.
		progress_view.setVisibility(View.VISIBLE);
		progress_goods.setVisibility(View.VISIBLE);

		// The site id is read once here and later sent with every add-to-cart.
		site_id = get_Siteid();

		is_Date();

		adapter_goodslist
				.setOnClassGoodsClickListener(new OnClassGoodsClickListener() {

					@Override
					public void onGoodsClickListener(int classPosition, int goodsPosition) {
						// Both positions index into list_sc: classPosition picks the subcategory
						// and goodsPosition picks the goods within it.
						GoodsDetailsActivity.goodsid = list_sc.get(classPosition)
								.getGoodsList().get(goodsPosition).getId();
						goIntent(GoodsDetailsActivity.class);
					}

					@Override
					public void onAddCartClickListener(int classPosition, int goodsPosition) {
						// The goods id is kept in a field, so a retry through http_Administration
						// repeats the same add.
						goods_id = list_sc.get(classPosition).getGoodsList().get(goodsPosition)
								.getGoods_id();
						http_AddCart();
					}

				});


		listview_goods.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Keeps the left subcategory list in step with the goods list; rows in both lists
				// match by position, just as a left-list click scrolls the goods list to the same
				// index.
				int seletion = firstVisibleItem;
				// Once the list is at its end, the first visible row can no longer reach the last
				// subcategories, so the last one is chosen. For example, with 5 rows, rows 2–4
				// visible and row 4's bottom at the list height, the result is 4 rather than 2.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// 滚动到底部时选中最后一项
					View lastVisibleItemView = listview_goods
							.getChildAt(listview_goods.getChildCount() - 1);
					if (lastVisibleItemView != null
							&& lastVisibleItemView.getBottom() == listview_goods
							.getHeight()) {
						seletion = totalItemCount - 1;
					}
				}
				adapter_class2.setSelection(seletion);
				adapter_class2.notifyDataSetChanged();
				listview_class2.setSelection(seletion);
			}
		});

		//搜索
		img_search.setOnClickListener(this);
		//配送地点
		text_address.setOnClickListener(this);
	}

	public void is_Date() {
		// Logged-in users always take the stored address and coordinates; guests take them only
		// when a latitude has been recorded, otherwise the default address and 0/0 stay.
		// Categories load either way.
		if (is_UserToken()) {
			get_Location();
			addressstr=Variable.addresstxt;
			lng=Variable.longitude+"";
			lat=Variable.latitude+"";
			text_address.setText(addressstr);
			http_Class();
		} else {
			if (Variable.latitude==0) {
			} else {
				addressstr=Variable.addresstxt;
				lng=Variable.longitude+"";
				lat=Variable.latitude+"";
				text_address.setText(addressstr);
			}
			http_Class();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){

			case R.id.id_class_address:
				// Choosing an address requires login; the address list's static form field is set
				// before that screen starts.
				if (isLogin()) {
					AddressListActivity.form="1";
					goIntent(AddressListActivity.class);
				} else {
					goIntent(LoginActivity.class);
				}
				break;

			case R.id.id_class_search:
				goIntent(SearchGoodsActivity.class);
				break;
			default:
				break;
		}
	}

	// 请求失败时管理
	private void http_Administration(String flg) {
		// Only the three flags set by the http_ methods are repeated; any other flag is ignored.
		switch (flg) {
			case "class":// 大分类
				http_Class();
				break;
			case "class2":
				http_Class2();
				break;
			case "addcart": // 加入购物车
				http_AddCart();
				break;
			default:
				break;
		}
	}

	// 大分类
	public void http_Class() {
		http_flg = "class";
		String url = "https://webapi.shop.example/Category/getParentGoodsCate?";
		String apiToken = "&apiToken=" + Variable.ApiToken;
		String userToken = "&userToken=" + Variable.UserToken;
		String longitude = "&lng=" + lng;
		String latitude = "&lat=" + lat;

		url = url + apiToken + userToken + longitude + latitude;
		// The reply comes back on handler as Request_class; http_flg goes with the request so a
		// token error can name what to repeat.
		SendHttp().GetHttpClient(url, handler, Request_class, http_flg);
	}

	// 小分类
	private void http_Class2() {
		// The goods spinner shows on every subcategory load, including loads started by label
		// clicks.
		progress_goods.setVisibility(View.VISIBLE);
		http_flg = "class2";
		String url = "https://webapi.shop.example/Category/getGoodsList?";
		String apiToken = "&apiToken=" + Variable.ApiToken;
		String userToken = "&userToken=" + Variable.UserToken;
		String classId = "&class_id=" + selectclassid;
		String longitude = "&lng=" + lng;
		String latitude = "&lat=" + lat;
		// This depends on selectclassid, so load_Class1 or a label click must have set it first.
		url = url + apiToken + userToken + classId+ longitude + latitude;
		SendHttp().GetHttpClient(url, handler, Request_goodslist, http_flg);
	}

	// 加入购物车//商品ID
	private void http_AddCart() {
		http_flg = "addcart";
		String url = "https://webapi.shop.example/Cart/addToCart?";
		String apiToken = "apiToken=" + Variable.ApiToken;
		String userToken = "userToken=" + Variable.UserToken;
		String isSpecial = "is_special=" + is_special;
		String goodsId = "goods_id=" + goods_id;
		String num = "num=" + 1;
		String siteId = "site_id=" + site_id;

		// The name=value pairs are signed in this exact order, and the same values are then sent
		// as form params with the sign, so changing one list means changing the other.
		String[] arraystore = { apiToken, userToken, isSpecial, goodsId, num, siteId };
		String sign = getsign(arraystore);

		Map<String, String> params = new HashMap<String, String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", Variable.UserToken);
		params.put("sign", sign);
		params.put("is_special", is_special);
		params.put("goods_id", goods_id);
		params.put("num", "1");
		params.put("site_id", site_id);
		SendHttp().CartAdd(url, params, handler, Request_addcart, http_flg);
	}
	@SuppressLint("NewApi")
	private void load_Class1(int selection){
		// The labels are rebuilt from list_cgb on each category reply, which drops the old labels
		// and their listeners.
		linear_class1.removeAllViews();

		// All the labels are kept here so a click can reset every label's style before
		// highlighting the clicked one.
		final TextView list_text[] = new TextView[list_cgb.size()];
		for (int i = 0; i < list_text.length; i++) {
			final TextView txt = new TextView(getActivity());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					dip2px(30));
			lp.setMargins(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
			txt.setLayoutParams(lp);
			txt.setPadding(dip2px(10), 0, dip2px(10), 0);
			txt.setGravity(Gravity.CENTER);
			txt.setText(list_cgb.get(i).getName());
			txt.setMaxWidth(dip2px(120));
			txt.setEllipsize(TruncateAt.END);
			txt.setTextColor(Color.parseColor(getResources().getString(R.color.color_font_gray_9)));
			txt.setBackground(null);
			txt.getPaint().setFakeBoldText(false);
			// The initial selection also sets selectclassid here, before the handler calls
			// http_Class2.
			if (i == selection) {
				txt.setTextColor(Color.parseColor(getResources().getString(R.color.color_font_white)));
				txt.setBackgroundResource(R.drawable.drawable_address_label5);
				selectclassid=list_cgb.get(selection).getId();
			}
			// The tag stores the label's index, which the click handler reads back to find its
			// category.
			txt.setTag(i);
			txt.setTextSize(14);
			txt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					class1=Integer.parseInt(v.getTag().toString());
					selectclassid=list_cgb.get((Integer)v.getTag()).getId();

					// The class1 == j test matches exactly once, when j reaches the clicked label,
					// and then it restyles txt, which is that label.
					for (int j = 0; j < list_text.length; j++) {
						list_text[j].setTextColor(Color.parseColor(getResources().getString(R.color.color_font_gray_9)));
						list_text[j].setBackground(null);
						list_text[j].getPaint().setFakeBoldText(false);
						if (class1== j) {
							txt.setTextColor(Color
									.parseColor(getResources().getString(R.color.color_font_white)));
							txt.setBackgroundResource(R.drawable.drawable_address_label5);
						}
					}
					// Only the goods reload; the label row is not rebuilt.
					http_Class2();
				}
			});
			list_text[i] = txt;
			linear_class1.addView(txt);
		}
	}

	// 左侧list
	private void load_Class2() {

		// The listener holds this list, so clicks read the subcategories this load set, even if
		// list_sc is replaced later.
		final List<Class2GoodsBean> list_class2 = list_sc;
		adapter_class2.setData(list_class2);
		// Each load resets the highlight and header to the first subcategory; an empty list leaves
		// the header blank.
		adapter_class2.setSelection(0);
		text_class2txt.setText(list_class2.size()==0 ? "" : list_class2.get(0).getName());
		listview_class2.setAdapter(adapter_class2);
		listview_class2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int location, long arg3) {
				adapter_class2.setSelection(location);
				adapter_class2.notifyDataSetChanged();
				class2 = location;
				text_class2txt.setText(list_class2.get(class2).getName());
				// Scrolling the goods list fires onScroll, which reapplies the same selection to
				// the left list.
				listview_goods.setSelection(location);
			}
		});


	}

	// 右侧列表
	private void load_GoodsList() {
		adapter_goodslist.setData(list_sc);
		listview_goods.setAdapter(adapter_goodslist);
		// A finished goods load ends both waiting indicators.
		dlg.dismiss();
		progress_goods.setVisibility(View.GONE);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Token_error:// token过期
					// With http_countMax at 2, the first two failures repeat the flagged request
					// and the third stops; a toast appears then only if Constant.http_request is
					// true.
					http_count += 1;
					if (http_count <= Constant.http_countMax) {
						String flg = (String) msg.obj;
						http_Administration(flg);
					} else if (Constant.http_request) {
						showToast(Constant.http_requestcontext,
								Toast.LENGTH_SHORT);
					}
					break;
				case Data_request_failed:// 数据请求失败
					// These failures are not retried; both progress views switch to the error
					// image and text.
					progress_view
							.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
					progress_view
							.setText(getResources().getString(R.string.load_error));
					progress_goods.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
					progress_goods
							.setText(getResources().getString(R.string.load_error));
					dlg.dismiss();
					break;
				case Request_class:// 请求大分类列表
					http_count = 0;
					String jsonstr_c = (String) msg.obj;
					list_cgb = JSONTools.getClassGoodsList(jsonstr_c);
					// The cart count is read from data.cartCount in the same reply and passed to
					// update_CartCount.
					cartCount = JSONTools.getJsonString(JSONTools.getJsonString(
									jsonstr_c, "data"), "cartCount");
					update_CartCount(cartCount);
					// With an empty category list, nothing further loads and the top progress view
					// stays visible.
					if (list_cgb.size() > 0) {
						int selection=get_Selection(list_cgb,classid);
						load_Class1(selection);
						http_Class2();
						progress_view.setVisibility(View.GONE);
					}
					break;
				case Request_goodslist:// 请求商品列表
					http_count = 0;
					String jsonstr_g = (String) msg.obj;
					list_sc = JSONTools.getClass2GoodsBean(jsonstr_g);
					load_Class2();
					load_GoodsList();
					// Clearing the pushed address here means onStart reloads with it only until
					// one goods list has arrived.
					bean_address=null;
					break;
				case Request_addcart:// 添加商品到购物车
					http_count = 0;
					showToast("加入购物车成功", Toast.LENGTH_SHORT);
					break;
				default:
					break;
			}
		}
		// A linear scan that keeps the last match; an empty classid or no match gives 0. For
		// example, ids [a, b, c] with classid b give 1.
		private int get_Selection(List<ClassGoodsBean> list_cgb, String classid) {
			int selection=0;
			if (!classid.equals("")) {
				for (int i = 0; i < list_cgb.size(); i++) {
					if (classid.equals(list_cgb.get(i).getId())) {
						selection=i;
					}
				}
			}
			return selection;
		}
	};
}
