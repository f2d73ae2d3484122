/*
 * Drives the home screen: it shows the delivery address, requests the home page data for a
 * longitude and latitude, and renders the parsed reply in a pull-to-refresh list through
 * IndexContextAdapter. Requests go out through SendHttp with the shared handler. The handler
 * parses a home-page reply and fills the adapter, confirms a cart add, shows a load error, or on a
 * token error re-sends the request named in the message until a retry limit is passed. Adapter
 * callbacks read bean_index by row position, so they rely on a home-page reply having arrived
 * first. One instance is kept in a static field, and onDestroy clears it together with the static
 * address.
 */
package com.lanvovik.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.activity.AddressListActivity;
import com.lanvovik.activity.DiscountGoodsActivity;
import com.lanvovik.activity.GoodsDetailsActivity;
import com.lanvovik.activity.IntegralGoodsActivity;
import com.lanvovik.activity.LoginActivity;
import com.lanvovik.activity.MyBalanceActivity;
import com.lanvovik.activity.PowerfulBuyerActivity;
import com.lanvovik.activity.SearchGoodsActivity;
import com.lanvovik.activity.SiteCouponActivity;
import com.lanvovik.activity.SiteInfoActivity;
import com.lanvovik.adapter.IndexContextAdapter;
import com.lanvovik.bean.AddressBean;
import com.lanvovik.bean.IndexBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.JSONTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class Main_IndexFragment extends MyFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * Holds the single instance handed out by getInstance; onDestroy sets it back to null so the
	 * next getInstance call builds a new fragment.
	 */
	private static Main_IndexFragment myFragment;
	
	/** JSON数据解析失败 */
	public static final int Data_request_failed = 99;
	/** Index请求 */
	public static final int Request_index = 10001;
	/** 加入购物车请求 */
	public static final int Request_addcart = 10002;
	/** Index  -1 */
	public static final int Token_error = -1;
	/** 获取经纬度 */
	public static boolean is_Location = false;
	
	/* 经度 */
	private String lng = "0";
	/* 纬度 */
	private String lat = "0";
	/** 商品id */
	private String goods_id = "";
	/** 是否特卖 */
	private String is_special = "0";
	/** 站点id */
	private String site_id = "";
	/**  默认上海市 */
	private String addressstr = "上海市";
	/** 前端收货地址 */
	public static AddressBean bean_address;
	/**
	 * Counts token-error retries in a row; every successful reply resets it to 0.
	 */
	private int http_count = 0;
	/**
	 * Names the request most recently sent, "index" or "addcart", and is passed to SendHttp with
	 * it; on a token error the handler reads the flag back from the message object.
	 */
	private String http_flg  = "";
	
	private IndexContextAdapter adapter_index;
	private OnIndexClickListener onIndexClickListener;

	/**
	 * Last parsed home-page reply; it stays null until the first Request_index message, and the
	 * adapter callbacks and the coupon dialog all read from it.
	 */
	private IndexBean bean_index;
	
	private View view;
	/** 收货地址 */
	private TextView text_address;
	/** 搜索 */
	private ImageView img_search;
	/** 城市选择 */
	private ImageView img_site;
	/** ListView数据 */
	private PullToRefreshListView listview_context;
	/** 数据加载进度 */
	private MyProgressView progress_view;

	/**
	 * Lets the host react to a category choice; it must be set through setOnIndexClickListener
	 * before any category tap or type-4 banner tap, because those taps call it directly.
	 */
	public interface OnIndexClickListener{
		void onClassClickListener(String class_id);
	}
	
	/**
	 * Builds the fragment on first use and returns that same object until onDestroy clears the
	 * field.
	 */
	public static Main_IndexFragment getInstance(){
		if(myFragment == null){
			myFragment = new Main_IndexFragment();
		}
		return myFragment;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the container's layout params are not
		// applied to the root view.
		view = inflater.inflate(R.layout.layout_index, null);
		findview(view);
		// iniDate must run after findview because it writes to the text, image and progress views
		// that findview looks up.
		iniDate();
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onStart reloads only when bean_address has been set from outside; the Request_index
		// handler clears it again, so coming back to the screen later does not refetch unless a
		// new address was chosen.
		if(bean_address!=null){
			text_address.setText(bean_address.getAddress());
			set_Location(bean_address.getLat(), bean_address.getLng(), bean_address.getAddress());
			// lng and lat are then read back from Variable.longitude and Variable.latitude, not
			// from the bean, so the request uses whatever those shared fields hold after these
			// calls.
			get_Location();
			lng = Variable.longitude+"";
			lat = Variable.latitude+"";
			http_Index();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing both statics means a later getInstance builds a fresh fragment with no address
		// pending.
		bean_address  = null;
		myFragment = null;
	}
	
	/***
	 * 控件初始化
	 * @param v
	 */
	protected void findview(View v) {
		text_address = (TextView) v.findViewById(R.id.id_index_address);
		img_search = (ImageView) v.findViewById(R.id.id_index_search);
		img_site = (ImageView) v.findViewById(R.id.id_index_site);
		listview_context = (PullToRefreshListView) v.findViewById(R.id.id_index_context);
		progress_view = (MyProgressView) v.findViewById(R.id.id_index_progress);
	}
	
	/***
	 * 数据初始化
	 */
	private void iniDate() {
		adapter_index =  new IndexContextAdapter(getActivity());
		text_address.setText(addressstr);
		// This message stays until load_Index hides the progress view or a failure swaps in the
		// error image and text.
		progress_view.setText("正在获取您的定位信息");
		progress_view.setVisibility(View.VISIBLE);
		// is_Date sends the first home-page request, so the listeners set below are attached while
		// that request is in flight.
		is_Date();
		adapter_index.setOnIndexListener(new IndexContextAdapter.OnIndexListener() {
			
			public void onRecommendGoodsClickListener(int selection) {
				// selection is a row index into the recommend list of the current bean_index; the
				// id is handed to GoodsDetailsActivity through a static field before the screen is
				// started.
				GoodsDetailsActivity.goodsid = bean_index.getRecommend_goods().get(selection).getId();
				GoodsDetailsActivity.goodsis_special = "0";
				goIntent(GoodsDetailsActivity.class);
			}
			
			public void onRecommendAddcartClickListener(int selection) {
				// http_AddCart reads goods_id, is_special and site_id from the fields, so they
				// must be set before the call; recommend and discount adds differ only in
				// is_special, "0" or "1".
				goods_id = bean_index.getRecommend_goods().get(selection).getGoods_id();
				is_special = "0";
				http_AddCart();
			}
			
			public void onIntegralListClickListener(int selection) {
				// Points goods use getSite_goods_id and type "3"; goodsis_special is not set here,
				// so it keeps whatever an earlier tap left in it.
				GoodsDetailsActivity.goodsid = bean_index.getIntegral_goods().get(selection).getSite_goods_id();
				GoodsDetailsActivity.goodsis_type = "3";
				goIntent(GoodsDetailsActivity.class);
			}
			
			public void onIntegralListAddcartClickListener(int selection) {}
			
			public void onIntegralGoodsClickListener() {}
			
			public void onIntegralAllClickListener() {
				IntegralGoodsActivity.site_id = bean_index.getSite_id();
				goIntent(IntegralGoodsActivity.class);
			}
			
			public void onIntegralAddcartClickListener() {}
			
			public void onDiscountGoodsClickListener(int selection) {
				GoodsDetailsActivity.goodsid = bean_index.getDaily_special_price_goods().get(selection).getId();
				GoodsDetailsActivity.goodsis_special = "1";
				GoodsDetailsActivity.goodsis_type = "1";
				goIntent(GoodsDetailsActivity.class);
			}
			
			public void onDiscountAllClickListener() {
				DiscountGoodsActivity.site_id = bean_index.getSite_id();
				goIntent(DiscountGoodsActivity.class);
			}
			
			public void onDiscountAddcartClickListener(int selection) {
				goods_id = bean_index.getDaily_special_price_goods().get(selection).getGoods_id();
				is_special = "1";
				http_AddCart();
			}
			
			public void onClassClickListener(int selection) {
				// Category rows pass only the class id on to the host listener.
				onIndexClickListener.onClassClickListener(bean_index.getCategory().get(selection).getClass_id());
			}
			
			public void onAdvClickListener(int selection) {}
			
			public void onBannerClickListener(int selection) {
				String type = bean_index.getAdver_img_new().get(selection).getType();
				String parameter = bean_index.getAdver_img_new().get(selection).getParameter();
				// type picks the banner action; a value outside "1" to "8" does nothing.
				switch(type){
				case "1":  // 积分
					IntegralGoodsActivity.site_id = bean_index.getSite_id();
					goIntent(IntegralGoodsActivity.class);
					break;
				case "2": // 特卖
					DiscountGoodsActivity.site_id = bean_index.getSite_id();
					goIntent(DiscountGoodsActivity.class);
					break;
				case "3": // 商品
					// parameter is split on & and for each pair the text after its first = is
					// kept; for example "id=15&type=1" gives values ["15","1"]. A pair with no =
					// is kept whole, since indexOf returns -1 and substring then starts at 0.
					String pairs[] = parameter.split("&");
					String values[] = new String[pairs.length];
					for(int i = 0 ; i<pairs.length ; i++){
						values[i] = pairs[i].substring(pairs[i].indexOf("=") + 1, pairs[i].length());
					}
					// At least two values are needed: the first is the goods id and the second
					// picks "0" normal, "1" special or "2" points; any other second value starts
					// nothing, though goodsid has already been set.
					if(values.length>1){
						GoodsDetailsActivity.goodsid = values[0];
						switch(values[1]){
						case "0":
							GoodsDetailsActivity.goodsis_special = "0";
							goIntent(GoodsDetailsActivity.class);
							break;
						case "1":
							GoodsDetailsActivity.goodsis_special = "1";
							GoodsDetailsActivity.goodsis_type = "1";
							goIntent(GoodsDetailsActivity.class);
							break;
						case "2":
							GoodsDetailsActivity.goodsis_type = "3";
							goIntent(GoodsDetailsActivity.class);
							break;
						default: 
							break;
						}
					}
					break;
				case "4": // 分类
					// A parameter of "0" opens the categories with an empty class id; otherwise
					// the id is the text after the first =, so "class_id=7" gives "7".
					if(parameter.equals("0")){
						onIndexClickListener.onClassClickListener("");
					}else{
						String class_id = parameter.substring(parameter.indexOf("=") + 1, parameter.length());
						onIndexClickListener.onClassClickListener(class_id);
					}
					break;
				case "5":  // 优惠券
					// Types 5 to 7 share this login gate: a user who is not logged in is sent to
					// LoginActivity.
					if(isLogin()){
						SiteCouponActivity.site_id = bean_index.getSite_id();
						goIntent(SiteCouponActivity.class);
					}else{
						goIntent(LoginActivity.class);
					}
					break;
				case "6":  // 强悍
					if(isLogin()){
						goIntent(PowerfulBuyerActivity.class);
					}else{
						goIntent(LoginActivity.class);
					}
					break;
				case "7": // 我的资产
					if(isLogin()){
						goIntent(MyBalanceActivity.class);
					}else{
						goIntent(LoginActivity.class);
					}
					break;
				case "8":  // 外链
					// The raw parameter is opened as a URI with ACTION_VIEW; if no installed app
					// handles it, startActivity throws ActivityNotFoundException.
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(parameter)); 
					startActivity(intent);
					break;
				}
			}
		});
		// The fragment itself handles the search, site and address taps in onClick and the pull
		// gestures in onPullDownToRefresh.
		img_search.setOnClickListener(this);
		img_site.setOnClickListener(this);
		
		text_address.setOnClickListener(this);
		listview_context.setOnRefreshListener(this);
	}
	
	/** 判断是否有用户信息  */
	public void is_Date(){
		// 有数据
		if(is_UserToken()){
			// With a user token, the address text and the coordinates come from the shared
			// Variable fields after get_Location runs.
			get_Location();
			addressstr = Variable.addresstxt;
			lng = Variable.longitude+"";
			lat = Variable.latitude+"";
			text_address.setText(addressstr);
			http_Index();
		}else{
			// Without a token, a latitude of exactly 0 is treated as no location, so the request
			// goes out with whatever lng and lat already hold, "0" on first use, and the address
			// stays as 上海市.
			if(Variable.latitude!=0){
				addressstr = Variable.addresstxt;
				lng = Variable.longitude+"";
				lat = Variable.latitude+"";
				text_address.setText(addressstr);
				http_Index();
			}else{
				http_Index();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_index_address:
			// Picking an address needs a login; form "1" is handed to AddressListActivity through
			// its static field.
			if(isLogin()){
				AddressListActivity.form = "1";
				goIntent(AddressListActivity.class);
			}else{
				goIntent(LoginActivity.class);
			}
			break;
		case R.id.id_index_site:
			goIntent(SiteInfoActivity.class);
			break;
		case R.id.id_index_search:
			goIntent(SearchGoodsActivity.class);
			break;
		}
	}
	
	/**
	 * 请求失败的处理
	 * @param flg
	 */
	private void http_Administration(String flg){
		// Re-sends the request named by the flag; an unknown flag is ignored. A cart add is
		// re-sent with the current goods_id and is_special fields.
		switch(flg){
		case "addcart":
			http_AddCart();
			break;
		case "index":
			http_Index();
			break;
		}
	}
	
	/***
	 * 网络请求-首页
	 */
	public void http_Index(){
		http_flg = "index";
		// The base URL ends in ? and every part starts with &, so the query begins "?&apiToken=".
		String url = "https://webapi.freshmarket.example/AppIndex/getIndexData?";
		String ApiToken = "&apiToken=" + Variable.ApiToken;
		String UserToken = "&userToken=" + Variable.UserToken;
		String Lng = "&lng="+ lng;
		String Lat = "&lat="+ lat;
		SendHttp().GetHttpClientRequest(url+ApiToken+UserToken+Lng+Lat, handler, Request_index, http_flg);
	}
	
	/**
	 * 网络请求-购物车商品添加
	 */
	private void http_AddCart(){
		http_flg = "addcart";
		String url = "https://webapi.freshmarket.example/Cart/addToCart?";
		String ApiToken = "apiToken="+Variable.ApiToken;
		String UserToken = "userToken="+Variable.UserToken;
		String IsSpecial = "is_special="+is_special;
		String GoodsId = "goods_id="+goods_id;
		// Each cart add asks for exactly one unit.
		String Num = "num="+1;
		String SiteId = "site_id="+site_id;
		// getsign receives these six key=value strings in this order, and the same values then go
		// into the map as plain entries with the result under sign, so a change to one list must
		// be copied to the other.
		String [] arraystore = new String[]{ApiToken,UserToken,IsSpecial,GoodsId,Num,SiteId};
		String sign = getsign(arraystore);
		Map<String,String> params = new HashMap<String,String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", Variable.UserToken);
		params.put("sign", sign);
		params.put("is_special", is_special);
		params.put("goods_id", goods_id);
		params.put("num", "1");
		params.put("site_id", site_id);
		SendHttp().CartAdd(url, params, handler, Request_addcart, http_flg);
	}
	
	/** * Handler消息处理 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Request_index:
				// A successful reply resets the retry counter.
				http_count = 0;
				String jsonstr = (String) msg.obj;
				bean_index = JSONTools.getIndex(jsonstr);
				// The parsed bean is used right away, so a reply that JSONTools cannot turn into a
				// bean stops here.
				update_CartCount(bean_index.getCartCount());
				load_Index();
				// Clearing the pending address keeps onStart from requesting again on the next
				// start.
				bean_address = null;
				break;
			case Request_addcart:
				http_count = 0;
				showToast("加入购物车成功", Toast.LENGTH_SHORT);
				break;
			case Data_request_failed:
				// The error image and text replace the loading message and the pull refresh is
				// ended, but the progress view stays visible.
				progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText(getResources().getString(R.string.load_error));
				FinishPull(listview_context);
				break;
			case Token_error:
				// For example, if Constant.http_countMax were 3, token errors 1 to 3 re-send the
				// request and the fourth shows the configured toast, but only when
				// Constant.http_request is true.
				http_count++;
				if(http_count<=Constant.http_countMax){
					String flg = (String) msg.obj;
					http_Administration(flg);
				}else{
					if(Constant.http_request){
						showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 加载数据
	 * 
	 */
	private void load_Index() {
		// The coupon dialog opens only when over_isVersion is true and over_coupon is still false;
		// load_Coupon sets over_coupon after showing it, so it appears once while that flag stays
		// set.
		Variable.over_indexcoupon = true;
		if(Variable.over_isVersion){
			if(!Variable.over_coupon){
				load_Coupon();
			}
		}
		// is_Model must run before setAdapter so that the adapter already has its module list.
		is_Model();
		adapter_index.setBean_index(bean_index);
		adapter_index.setList_goods(bean_index.getRecommend_goods());
		adapter_index.setPhoneXY(getPhoneXY());
		listview_context.setAdapter(adapter_index);
		FinishPull(listview_context);
		// The site id is stored both through set_Siteid and in the field that http_AddCart sends;
		// before the first reply that field is "".
		set_Siteid(bean_index.getSite_id());
		site_id = bean_index.getSite_id();
		progress_view.setVisibility(View.GONE);
	}
	
	/** 优惠券弹窗 */
	public void load_Coupon() {
		Variable.over_indexiscoupon = true;	
		// The dialog is built only when a reply has arrived and it carries a coupon.
		if(bean_index!=null&&bean_index.getCoupon()!=null){
			
			final Dialog dlg_coupon = new Dialog(getActivity(),R.style.SelectDialog);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_coupon_dialog,null);
			TextView text_money = (TextView) view.findViewById(R.id.id_coupondialog_money);
			TextView text_str = (TextView) view.findViewById(R.id.id_coupondialog_str);
			TextView text_open = (TextView) view.findViewById(R.id.id_coupondialog_open);
			LinearLayout linear_context = (LinearLayout) view.findViewById(R.id.id_coupondialog_context);
			ImageView img_close = (ImageView) view.findViewById(R.id.id_coupondialog_close);
			dlg_coupon.setContentView(view);
			// The back key closes the dialog, but taps outside it do not.
			dlg_coupon.setCanceledOnTouchOutside(false);
			dlg_coupon.setCancelable(true);
			
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// The dialog is 80 percent of the screen width, rounded, with a 3:4 shape; a
			// 1080-pixel width gives 864.5, so 864, and a height of 864*4/3 = 1152.
			int mWidth = (int) ((width * 0.8) + 0.5);
			int mHeight = mWidth*4/3;
			Window dialogWindow = dlg_coupon.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = mWidth;
			lp.height = mHeight;
			dialogWindow.setAttributes(lp);
			
			RelativeLayout.LayoutParams lp_context = (RelativeLayout.LayoutParams) linear_context.getLayoutParams();
			// The top margin is half the dialog height, 576 in that example, so the content sits
			// in the lower half.
			lp_context.setMargins(dip2px(20), mHeight/2, dip2px(20), dip2px(10));
			
			text_money.setText(bean_index.getCoupon().getCoupon_amount());
			text_str.setText(bean_index.getCoupon().getCoupon_title());
			
			text_open.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When logged in, the dialog closes after the coupon screen is started;
					// otherwise the login screen opens and the dialog stays.
					if(isLogin()){
						SiteCouponActivity.site_id = bean_index.getSite_id();
						goIntent(SiteCouponActivity.class);
						dlg_coupon.dismiss();
					}else{
						goIntent(LoginActivity.class);
					}
				}
			});
			
			img_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dlg_coupon.dismiss();
				}
			});
			dlg_coupon.show();
			Variable.over_coupon = true;
		}
	}
	
	
	/** 模块加载  */
	private void is_Model() {
		// Sections are listed in a fixed order and empty ones are left out; note that banner
		// images feed "adv" while the new advert images feed "banner".
		List<String> model = new ArrayList<>();
			if(bean_index.getBanner_img().size()>0){
				model.add("adv");
			}
			if(bean_index.getCategory().size()>0){
				model.add("class");
			}
			if(bean_index.getAdver_img_new().size()>0){
				model.add("banner");
			}
			if(bean_index.getDaily_special_price_goods().size()>0){
				model.add("discount");
			}
			if(bean_index.getIntegral_goods().size()>0){
				model.add("integral");
			}
			if(bean_index.getRecommend_goods().size()>0){
				model.add("goodslist");
			}
		adapter_index.setData(model);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down repeats the home request with the current lng and lat; the handler ends the
		// pull on success or failure.
		http_Index();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
	
	/**
	 * Must be called by the host before category taps reach onClassClickListener.
	 */
	public void setOnIndexClickListener(OnIndexClickListener onIndexClickListener) {
		this.onIndexClickListener = onIndexClickListener;
	}
}
