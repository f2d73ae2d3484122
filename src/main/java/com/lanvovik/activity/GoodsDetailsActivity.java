/*
 * Shows one product's detail page and lets the user add it, or a similar product, to the cart. The
 * caller sets the static product ID, special flag and type before starting the page; `initData`
 * copies them into instance fields, and `http_Goods` uses them to fetch the product. The JSON
 * answer comes back through `handler`, is parsed into `bean_goods`, and `load_GoodsDetails` fills
 * the sections from it: image slideshow, prices, spec chips, coupon row, similar items, an HTML
 * image list and the cart badge. Add-to-cart requests are signed and also report back through
 * `handler`, which bumps the badge. Token errors are retried through `http_Administration`, keyed
 * by the string held in `http_flg`.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lanvovik.adapter.EvaluateListAdapter;
import com.lanvovik.adapter.GoodsDetailsSimilarAdapter;
import com.lanvovik.adapter.GoodsParameterAdapter;
import com.lanvovik.bean.EvaluateBean;
import com.lanvovik.bean.GoodsDetailsBean;
import com.lanvovik.bean.PropertyInfoBean;
import com.lanvovik.bean.PropertyInfoJavaBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.MyApplication;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.FlowLayout;
import com.lanvovik.myview.HorizontalListView;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.myview.MyScrollView;
import com.lanvovik.myview.NoScrollListView;
import com.lanvovik.tools.JSONTools;
import com.lanvovik.tools.OpenShare;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
@SuppressLint("NewApi")
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener{
	MyApplication myapp;
	private MyProgressView progress_view;
	
	private RelativeLayout relative_top;
	private ImageView img_return,img_share;
	private TextView text_title,text_addcart;
		private ImageView img_tocart;
		private TextView text_addcartnum;
		
	private MyScrollView scroll_view;
	private ViewFlipper flipper_goodsimgs;
		private LinearLayout linear_goodsimgsson;
		private ImageView img_discount;
	private TextView text_goodsname,text_goodsps,text_goodsprice,text_goodspriceobsolete,text_goodsunits;
	private TextView text_explain;
	private LinearLayout linear_ensurelayout;
	private TextView text_price1,text_price2,text_unitprice;
	private FlowLayout flow_spec;
	private RelativeLayout relative_couponlayout;
	private LinearLayout linear_similarlayout;
		private HorizontalListView listview_similar;
	private RelativeLayout relative_evaluatein;
		private TextView text_evaluatecount,text_acclaim;
		private NoScrollListView listview_evaluatelist;
		private TextView text_evaluatemore;
	private NoScrollListView listview_parameter;
	private WebView web_details;
	
	// 静态传递变量
	public static String goodsid = null;	//商品ID
	public static String goodsis_special = "0";	//商品是否特价 - 1是 0不是

	public static String goodsis_type = "0";	//商品类型 - 3积分兑换
	
	/**
	 * X position recorded on ACTION_DOWN over the slideshow; ACTION_UP or ACTION_CANCEL compares
	 * against it to pick the swipe direction.
	 */
	private float oldTouchValue=0.0f;
	private Animation leftInAnimation;
	private Animation leftOutAnimation;
	private Animation rightInAnimation;
	private Animation rightOutAnimation; 
	/**
	 * `findview` must run before `iniDate`, because `iniDate` and everything it starts dereference
	 * the view fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goodsdetails);
		
		findview();
		iniDate();
	}
	
	/**
	 * Resets the static inputs to their defaults, so a later page that starts without setting them
	 * does not reuse this product.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		goodsid = null;
		goodsis_special = "0";
		goodsis_type = "0";
	}
	
	/**
	 * Binds every view field; `scroll_view` and `flipper_goodsimgs` need their exact widget types,
	 * since later code calls their own listener and flipping methods.
	 */
	@Override
	protected void findview() {
		progress_view = (MyProgressView)findViewById(R.id.id_goodsdetails_progress);
		
		relative_top = (RelativeLayout)findViewById(R.id.id_goodsdetails_top);
		img_return = (ImageView)findViewById(R.id.id_goodsdetails_return);
		img_share = (ImageView)findViewById(R.id.id_goodsdetails_share);
		text_title = (TextView)findViewById(R.id.id_goodsdetails_title);
		text_addcart = (TextView)findViewById(R.id.id_goodsdetails_addcart);
		img_tocart = (ImageView)findViewById(R.id.id_goodsdetails_toaddcart);
		text_addcartnum = (TextView)findViewById(R.id.id_goodsdetails_addcartnum);
		
		scroll_view = (MyScrollView)findViewById(R.id.id_goodsdetails_scrollview);
		flipper_goodsimgs = (ViewFlipper)findViewById(R.id.id_goodsdetails_flipper);
			img_discount = (ImageView)findViewById(R.id.id_goodsdetails_flipperimg);
			linear_goodsimgsson = (LinearLayout)findViewById(R.id.id_goodsdetails_flipperson);	//幻灯子项
		text_goodsname = (TextView)findViewById(R.id.id_goodsdetails_goodsname);
		text_goodsps = (TextView)findViewById(R.id.id_goodsdetails_goodsps);
		text_goodsprice = (TextView)findViewById(R.id.id_goodsdetails_goodsprice);
		text_goodspriceobsolete = (TextView)findViewById(R.id.id_goodsdetails_goodspriceobsolete);
		text_goodsunits = (TextView)findViewById(R.id.id_goodsdetails_goodsunits);
		text_explain = (TextView)findViewById(R.id.id_goodsdetails_explain);
		linear_ensurelayout = (LinearLayout)findViewById(R.id.id_goodsdetails_ensurelayout);
		text_price1 = (TextView)findViewById(R.id.id_goodsdetails_price1);
		text_price2 = (TextView)findViewById(R.id.id_goodsdetails_price2);
		text_unitprice = (TextView)findViewById(R.id.id_goodsdetails_unitprice);
		flow_spec = (FlowLayout)findViewById(R.id.id_goodsdetails_speclist);
		relative_couponlayout = (RelativeLayout)findViewById(R.id.id_goodsdetails_couponlayout);
		linear_similarlayout = (LinearLayout)findViewById(R.id.id_goodsdetails_similarlayout);
			listview_similar = (HorizontalListView)findViewById(R.id.id_goodsdetails_similarlist);
		relative_evaluatein = (RelativeLayout)findViewById(R.id.id_goodsdetails_evaluatein);
			text_evaluatecount = (TextView)findViewById(R.id.id_goodsdetails_evaluatecount);
			text_acclaim = (TextView)findViewById(R.id.id_goodsdetails_acclaim);
			listview_evaluatelist = (NoScrollListView)findViewById(R.id.id_goodsdetails_evaluatelist);
			text_evaluatemore = (TextView)findViewById(R.id.id_goodsdetails_evaluatemore);
		listview_parameter = (NoScrollListView)findViewById(R.id.id_goodsdetails_parameter);
		web_details = (WebView)findViewById(R.id.id_goodsdetails_details);
	}

	/**
	 * `initData` must come before `http_Goods`, because the request query is built from `id` and
	 * `type`. The parameter and review lists are filled at once, without waiting for the product
	 * response.
	 */
	@Override
	protected void iniDate() {
		myapp = MyApplication.getApplication();
		loadAnimations();
		site_id = get_Siteid();
		
		initData();
		
		http_Goods();
		load_Parameter();
		load_Evaluate();

		img_return.setOnClickListener(this);
		img_share.setOnClickListener(this);		
		text_addcart.setOnClickListener(this);
		img_tocart.setOnClickListener(this);
		relative_evaluatein.setOnClickListener(this);
		text_evaluatemore.setOnClickListener(this);
		relative_couponlayout.setOnClickListener(this);
		
		// Fades the top bar from transparent to opaque white over the first 50 dp of scroll, and
		// swaps to dark icons and title colour once past 50 dp.
		scroll_view.setOnScrollListener(new MyScrollView.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				int scrollDp = px2dip(scrollY);	//转为dp单位
				if (scrollDp >= 0) {
					if (scrollDp < 51) {			//在0~50范围内
						img_return.setImageResource(R.drawable.ic_return_a);
						img_share.setImageResource(R.drawable.ic_share_a);
						text_title.setTextColor(getResources().getColor(R.color.color_font_white));
						// Alpha grows linearly with scroll. For example, 25 dp gives 25*255/50 =
						// 127, hex "7f", so the bar colour is "#7fFFFFFF"; 50 dp gives 255, fully
						// opaque.
						int alpha = ( scrollDp*255 / 50 );	//透明度
						String hex = Integer.toHexString(alpha);
						// `toHexString` gives a single digit below 16 (1 dp gives 5, which is
						// "5"). It is padded to "05" so the colour string keeps the eight hex
						// digits `parseColor` expects.
						if (hex.length() == 1) {hex = "0"+hex;}
						String color = "#"+hex+"FFFFFF";
						relative_top.setBackgroundColor(Color.parseColor(color));
					} else {				//在51~无穷范围内
						img_return.setImageResource(R.drawable.ic_return_b);
						img_share.setImageResource(R.drawable.ic_share_b);
						text_title.setTextColor(getResources().getColor(R.color.color_font_gray_6));
						relative_top.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
					}
				}
			}
		});
	}
	
	/**
	 * Copies the static inputs into instance fields once, at creation, so this page keeps its
	 * product even if the statics change later, for example when a similar item is opened.
	 */
	private void initData() {
		//静态参数处理
		{
			id = goodsid;
			is_special = goodsis_special;
			type = goodsis_type;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//查看优惠券
		case R.id.id_goodsdetails_couponlayout:
			SiteCouponActivity.site_id = site_id;
			goIntent(SiteCouponActivity.class);
			break;
		//进入评价
		case R.id.id_goodsdetails_evaluatein:
			goIntent(EvaluateListActivity.class);
			break;
		//进入评价
		case R.id.id_goodsdetails_evaluatemore:
			goIntent(EvaluateListActivity.class);
			break;
		//加入购物车
		case R.id.id_goodsdetails_addcart:
			// Sets `goods_id` equal to `id`, so `http_AddCart` treats this as the page's own
			// product and sends the selected spec, special flag and points ID.
			if (!goLoginIfLoggedOut()) {
				goods_id = id;
				http_AddCart();
			}
			break;
		//进入购物车
		case R.id.id_goodsdetails_toaddcart:
			if (!goLoginIfLoggedOut()) {
				goIntent(CartActivity.class);
			}
			break;
		//按钮 - 返回
		case R.id.id_goodsdetails_return:
			finish();
			break;
		//按钮 - 分享
		case R.id.id_goodsdetails_share:
			// `bean_goods` stays null until the product response arrives. Sharing also reads
			// `get(0)`, so it needs at least one image in the list.
			if (bean_goods == null) {break;}	//商品详情尚未加载
			OpenShare.open_GoodsShare(GoodsDetailsActivity.this,
					Constant.share_title, bean_goods.getGoods_images().get(0), 
					(share_url+bean_goods.getGoods_id()), 
					bean_goods.getGoods_name());
			break;
		default:
			break;
		}
	}
	
	//未登录时跳转登录页并返回true
	private boolean goLoginIfLoggedOut() {
		// An empty user token counts as logged out. In that case the login page is opened and true
		// is returned, so callers skip the protected action.
		boolean loggedOut;
		if (Variable.UserToken.equals("")) {
			goIntent(LoginActivity.class);
			loggedOut = true;
		} else {
			loggedOut = false;
		}
		return loggedOut;
	}
	
	/*网络方法 处理*/
	//请求标识
	private String http_flg = "";
	//http标识
	public static final int Token_error = -1;	//Token error
	/**
	 * Both request codes are used as `Message.what` values, so `handler` knows which response it
	 * received.
	 */
	public static final int Request_goods = 10001;		//请求 - 商品
	public static final int Request_addcart = 10002;	//请求 - 加入购物车
	//数据、服务器error状态码
	public static final int Data_request_failed = 99;
	
	/**
	 * Shared retry counter for the token-error path, counted across both request kinds. Once it
	 * passes `Constant.http_countMax`, no more retries happen and an optional toast is shown
	 * instead.
	 */
	private int http_count = 0;
	/**
	 * Runs every HTTP result on the main thread. `msg.what` selects the case, and `msg.obj`
	 * carries either the JSON string or, for token errors, the request flag to retry.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String jsonstr = null;
			
			switch (msg.what) {
			// The flag string comes back from the request layer and is handed to
			// `http_Administration`. It reissues the same request with the current field values,
			// such as `goods_id` for a cart add.
			case Token_error:
				http_count++;
				if (http_count <= Constant.http_countMax) {
					String flg = (String)msg.obj;
					http_Administration(flg);
				} else {
					if (Constant.http_request) {
						showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
					}
				}
				break;
			// Replaces the progress view's image and text with the load-error state. The progress
			// view stays visible, covering the page.
			case Data_request_failed:
				progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText(getResources().getString(R.string.load_error));
				break;
			// Parses the JSON into `bean_goods` before any `load_` method runs, because all of
			// them read from the bean.
			case Request_goods:
				jsonstr = (String)msg.obj;
				bean_goods = JSONTools.getGoodsDetails(jsonstr);
				load_GoodsDetails();
				break;
			// Bumps the local count first. Without a loaded bean, the new count is kept in
			// `cartcount` but not shown. Otherwise it is written into the bean as a string so
			// `load_CartCount` can re-parse it, update the member and refresh the badge.
			case Request_addcart:
				showToast("加入购物车成功", Toast.LENGTH_SHORT);
				cartcount++;
				if (bean_goods == null) {break;}	//商品详情尚未加载
				bean_goods.setCart_count(cartcount+"");
				load_CartCount();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Maps the flags set in `http_Goods` ("goods") and `http_AddCart` ("addcart") back to their
	 * request methods; any other flag is ignored.
	 */
	private void http_Administration(String flg) {
		switch (flg) {
		case "addcart":
			http_AddCart();
			break;
		case "goods":
			http_Goods();
			break;
		default:
			break;
		}
	}
	
	//请求 - 商品
	private void http_Goods() {
		// Records which request is in flight, so a token error can name it for the retry.
		http_flg = "goods";
		//规则：路径?Token(api)&Token(用户)
		String url = 
					"https://webapi.shop.example/Goods/getGoodsInfo?";
		// Each parameter starts with "&", so the query reads
		// "?&apiToken=...&userToken=...&id=...&type=..."; the current tokens are read at call
		// time.
		String apiToken = "&apiToken=" + Variable.ApiToken;
		String userToken = "&userToken=" + Variable.UserToken;
		String detailsId = "&id=" + id;
		String detailsType = "&type=" + type;
		url = url + apiToken + userToken + detailsId + detailsType;
		
		// The response is delivered to `handler` with `what = Request_goods`, along with the flag
		// for a possible retry.
		SendHttp().GetHttpClientRequest(url, handler, Request_goods,http_flg);
	}
	//请求 - 加入购物车
	private void http_AddCart() {
		// Posts the add, with quantity fixed at 1, for whichever product `goods_id` currently
		// names: the page's own item or a similar one.
		http_flg = "addcart";
		String url = "https://webapi.shop.example/Cart/addToCart?";
		// True when adding a similar item (its ID differs from the page's `id`). Such an add uses
		// the default spec, not-special and points "0", since this page's selections belong only
		// to its own product.
		boolean same = !goods_id.equals(id);	//同款商品：默认规格、普通商品
		// These locals shadow the fields of the same names, so the rest of this method sends the
		// chosen values, not the page's stored selections.
		String is_special = same ? "0" : this.is_special, property_id = same ? "" : this.property_id, integral_id = same ? "0" : this.integral_id;
		
		// The string to sign lists "key=value" pairs in a fixed order. `params` below must carry
		// the same values, or the signature will not match what is sent.
		String[] arraystore = new String[]{
				"apiToken="+Variable.ApiToken,
				"userToken="+Variable.UserToken,
				"is_special="+is_special,
				"id="+goods_id,
				"num="+"1",
				"site_id="+site_id,
				"property_id="+property_id,
				"integral_id="+integral_id
		};
		// The signature is computed from `arraystore` and sent as its own `sign` parameter.
		String sign = getsign(arraystore);
		
		// Form parameters for the POST; each key mirrors an entry in `arraystore`.
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", Variable.UserToken);
		params.put("sign", sign);
		params.put("is_special", is_special);
		params.put("id", goods_id);
		params.put("num", "1");
		params.put("site_id", site_id);
		params.put("property_id", property_id);
		params.put("integral_id", integral_id);
		
		// The result comes back to `handler` as `Request_addcart`.
		SendHttp().CartAdd(url, params, handler, Request_addcart, http_flg);
	}
	
	/*数据处理*/
	//--数据
	private GoodsDetailsBean bean_goods;
	/**
	 * Base share link; `onClick` appends the product ID to form the shared URL.
	 */
	private String share_url = "http://web.shop.example/h5/goods_info.html?id=";
	//--参数
	private String id = "";		//本页商品ID
	/**
	 * Product targeted by the next add-to-cart. It is set to `id` by the add button, or to a
	 * similar item's ID from the similar list.
	 */
	private String goods_id = "";
	/**
	 * Spec chosen through the chips; set whenever `load_GoodsSpecInfo(int)` highlights a chip.
	 */
	private String property_id = "";
	/**
	 * Points-exchange entry ID; set by `load_GoodsSpecInfo()` for type "3" products.
	 */
	private String integral_id = "0";
	private String is_special = "0";	//商品是否特价 - 1是 0不是 传递的数据
	private String site_id = "";		//站点ID
	//商品类型 - 3积分兑换
	private String type = "0";
	/**
	 * Cart badge count. It is parsed from the bean in `load_CartCount` and raised by one on each
	 * successful add.
	 */
	private int cartcount = 0;
	
	/**
	 * Fills every product-driven section from `bean_goods`, then scrolls to the top and hides the
	 * progress view. The progress view is only hidden here, so it stays up until a product
	 * response is parsed.
	 */
	private void load_GoodsDetails() {
		//商品-幻灯图
		load_Goodsimgs();
		//商品-名称等
		load_GoodsInfo();
		load_CouponInfo();
		//商品-规格（如果为积分兑换）
		if (type.equals("3")) {
			// Type "3" uses the points-exchange pricing. Any other type builds the spec chips with
			// the first one (index 0) preselected.
			load_GoodsSpecInfo();
		} else {
			load_GoodsSpecInfo(0);
		}
		//商品-服务承诺
		load_Ensure();
		//商品-同款商品
		load_Similar();
		//商品-详情
		load_DetailsImgs();
		
		// Runs after the sections are built and reads the cart count sent with the product.
		load_CartCount();
		
		// Scrolls back to the top, because the newly added content can leave the scroll view at
		// some other position.
		scroll_view.smoothScrollTo(0, 0);
		
		progress_view.setVisibility(View.GONE);
	}
	
	//优惠券
	private void load_CouponInfo() {
		// The coupon row is shown whenever the bean carries any coupon object, and hidden when it
		// is null.
		if (bean_goods.getCoupon() != null) {
			relative_couponlayout.setVisibility(View.VISIBLE);
		} else {
			relative_couponlayout.setVisibility(View.GONE);
		}
	}
	
	//数据-商品信息
	private void load_GoodsInfo() {
		// Fills name, description, price and unit text for the product as a whole; the spec chips
		// later show per-spec prices in their own views.
		text_goodsname.setText(bean_goods.getGoods_name());
		text_goodsps.setText(bean_goods.getGoods_desc());
		
		String discount_price = bean_goods.getGoods_discount_price();
		String market_price = bean_goods.getGoods_market_price();
		String spec_value = bean_goods.getSpec_value();
		String html;
		// An empty discount price means no discount: only the market price is shown in red, and
		// the old-price view is hidden. Otherwise the discount is shown in red and the market
		// price struck through beside it.
		if (discount_price.equals("")) {
			text_goodspriceobsolete.setVisibility(View.GONE);
			html = "<font color='red'>"+"￥<big>"+market_price+"</big>"+"</font>";
			text_goodsprice.setText(Html.fromHtml(html));
		} else {
			//红色价格
			html = "<font color='red'>"+"￥<big>"+discount_price+"</big>"+"</font>";
			text_goodsprice.setText(Html.fromHtml(html));
			//原来价格
			text_goodspriceobsolete.setText("￥ "+market_price);
			// `setFlags` replaces all paint flags with only the strike-through flag.
			text_goodspriceobsolete.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		text_goodsunits.setText(spec_value);
	}
	
	//数据-规格
	private void load_GoodsSpecInfo(int n) {
		// Rebuilds the chip list from scratch on each call, so a chip click can just call this
		// method again with its own index. The chip at index n is highlighted and drives the price
		// rows and `property_id`; if n is out of range, no chip is selected and none of them
		// change.
		flow_spec.removeAllViews();
		final List<PropertyInfoBean> list = bean_goods.getPropertyInfo();
		
		for (int j = 0; j < list.size(); j++) {
			RelativeLayout rel = new RelativeLayout(GoodsDetailsActivity.this);
			
			TextView txt = new TextView(GoodsDetailsActivity.this);
			RelativeLayout.LayoutParams lp = 
					new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
			txt.setLayoutParams(lp); 
			txt.setText(list.get(j).getProperty_name());
			txt.setTextSize(14);
			txt.setTextColor(getResources().getColor(R.color.color_font_gray_3));
			txt.setBackgroundResource(R.drawable.drawable_spec_label1);	
			// Only the selected chip writes `property_id` and the price views, so they always
			// match the highlighted spec.
			if (j == n) {
				txt.setTextColor(getResources().getColor(R.color.color_font_white));
				txt.setBackgroundResource(R.drawable.drawable_spec_label2);
				
				// Stored for `http_AddCart`, which sends it when the page's own product is added.
				property_id = list.get(j).getProperty_id();
				/*价格<----*/
				String discount_price = list.get(j).getProperty_discount_price();
				String market_price = list.get(j).getProperty_market_price();
				String avg_discount_price = list.get(j).getProperty_avg_discount_price();
				String avg_market_price = list.get(j).getProperty_avg_market_price();
				String value = list.get(j).getProperty_value();
				String name = list.get(j).getProperty_name();
				// Mirrors the product-level rule: no discount shows the market price alone; with a
				// discount, the market price is shown struck through. The unit line uses the
				// average price that matches the shown price.
				if (discount_price.equals("")) {
					text_price1.setVisibility(View.VISIBLE);
					text_price2.setVisibility(View.GONE);
					String html = "￥<big>" + market_price + "</big>" + "/" + name;
					text_price1.setText(Html.fromHtml(html));
					text_unitprice.setText("￥" + avg_market_price + "/" + value);
				} else {
					text_price1.setVisibility(View.VISIBLE);
					text_price2.setVisibility(View.VISIBLE);
					String html = "￥<big>" + discount_price + "</big>" + "/" + name;
					text_price1.setText(Html.fromHtml(html));
					text_price2.setText("￥" + market_price);
					text_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					text_unitprice.setText("￥" + avg_discount_price + "/" + value);
				}
				/*价格---->*/
			}
			txt.setPadding(dip2px(20), dip2px(8), dip2px(20), dip2px(8));
			// The list index is stored as the chip's tag, so the shared click handler can tell
			// which spec was tapped.
			txt.setTag(j);
			txt.setGravity(Gravity.CENTER);
			// Tapping a chip rebuilds the whole list with that chip selected, which also updates
			// the prices and `property_id`.
			txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					load_GoodsSpecInfo(index);
				}
			});
			
			rel.addView(txt);
			
			// Specs with `is_sale` equal to "1" get a small red "降价" badge added to the same
			// RelativeLayout as their chip.
			if (list.get(j).getIs_sale().equals("1")) {
				TextView txt2 = new TextView(GoodsDetailsActivity.this);
				RelativeLayout.LayoutParams lp2 = 
						new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				txt2.setLayoutParams(lp2); 
				txt2.setText("降价");
				txt2.setTextColor(getResources().getColor(R.color.color_font_white));
				txt2.setBackgroundResource(R.drawable.drawable_bg_red);
				txt2.setTextSize(10);
				txt2.setPadding(dip2px(3), dip2px(2), dip2px(3), dip2px(2));
				
				rel.addView(txt2);
			}
			
			flow_spec.addView(rel);
		}
	}
	
	//数据-规格(积分兑换)
	private void load_GoodsSpecInfo() {
		// Points-exchange display: the chip list is hidden, and the price rows show points and
		// sale price per quantity and unit.
		flow_spec.removeAllViews();
		final List<PropertyInfoJavaBean> list = bean_goods.getPropertyInfoJava();
		
		// Each pass overwrites `integral_id` and the price texts, so what remains is the last
		// entry's values. With an empty list, the chip list keeps its visibility and nothing is
		// set.
		for (int j = 0; j < list.size(); j++) {			
			flow_spec.setVisibility(View.GONE);
			
			integral_id = list.get(j).getId();
			/*价格<----*/
			String integral_num = list.get(j).getIntegral_num();
			String sale_price = list.get(j).getProperty_sale_price();
			String num = list.get(j).getProperty_num();
			String value = list.get(j).getProperty_value();
			text_price1.setVisibility(View.VISIBLE);
			text_price2.setVisibility(View.GONE);
			// For example, 200 points, quantity 1 and value "kg" give "200积分/1kg".
			String html = "<big>" + integral_num + "积分</big>" + "/" + num + value;
			text_price1.setText(Html.fromHtml(html));
			text_unitprice.setText("￥" + sale_price + "/" + num + value);
			/*价格---->*/
		}
	}
	
	/**
	 * Copies the bean's cart count into the app-wide member through `set_Userinfo`, then parses it
	 * for the badge. `parseInt` throws if the string is not a plain integer.
	 */
	private void load_CartCount() {
		MyApplication.getMember().setCart_count(bean_goods.getCart_count());
		set_Userinfo(MyApplication.getMember());
		cartcount = Integer.parseInt(bean_goods.getCart_count());
		
		// 0 hides the badge. Above 99 the badge is capped as "99+", so 150 shows "99+" and 42
		// shows "42".
		if (cartcount == 0) {
			text_addcartnum.setVisibility(View.GONE);
		}else if (cartcount > 99) {
			text_addcartnum.setVisibility(View.VISIBLE);
			text_addcartnum.setText("99+");
		} else {
			text_addcartnum.setVisibility(View.VISIBLE);
			text_addcartnum.setText(cartcount+"");
		}
	}
	
	//幻灯图
	private List<ImageView> list_sonimgs;
	
	/**
	 * Sets the slideshow up once per product. The flipper is a square as wide as the screen.
	 * Images are added as children, and flipping starts only when there are two or more. A row of
	 * dots marks the current image, and a touch listener turns swipes into previous or next.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void load_Goodsimgs() {
		final List<String> imgs = bean_goods.getGoods_images();
		int width = getPhoneXY()[0];
		//闪屏控件，布局自身
		RelativeLayout.LayoutParams flipperParams = (RelativeLayout.LayoutParams)flipper_goodsimgs.getLayoutParams(); //取控件当前的布局参数
		flipperParams.width = width;// 控件的宽强制设成屏幕的宽度
		flipperParams.height = width;//控件的高强制设成屏幕的宽度
		//特价控件，布局自身
		LinearLayout.LayoutParams Params_img = (LinearLayout.LayoutParams)img_discount.getLayoutParams();
		Params_img.width = width;
		// The special-offer strip keeps a 750:84 ratio to the screen width; for example, 1080
		// gives 1080*84/750 = 120 px high.
		Params_img.height = (width * 84 / 750);
		img_discount.setImageResource(R.drawable.img_goodsdetails_discount);
		
		//是否特价商品
		if (is_special.equals("1")) {
			// Uses the special flag that was passed in, not a bean field.
			img_discount.setVisibility(View.VISIBLE);
		} else {
			img_discount.setVisibility(View.GONE);
		}
		
		// One Picasso-backed view per image URL, in list order; this order is the display order of
		// the flipper's children.
		for (int i = 0; i < imgs.size(); i++) {
			flipper_goodsimgs.addView(getImageView(imgs.get(i)));
		}
		// The width and height were changed on the params object above; setting it back applies
		// the new size.
		flipper_goodsimgs.setLayoutParams(flipperParams);
		animation_Flipper();
		flipper_goodsimgs.setFlipInterval(5000);
		// A single image is never auto-flipped, since there is nothing to rotate to.
		if (imgs.size() > 1)
			flipper_goodsimgs.startFlipping();
		
		// Builds one dot per image; `select_Son(0, i)` makes the first dot the wide active one and
		// the rest small.
		list_sonimgs = new ArrayList<ImageView>();
		for (int i=0; i<imgs.size(); i++) {
			ImageView imageView = new ImageView(GoodsDetailsActivity.this);
			list_sonimgs.add(imageView);
			// Must follow the `add`, because `select_Son` looks the view up in `list_sonimgs` by
			// index.
			select_Son(0, i);
			linear_goodsimgsson.addView(imageView);
		}
		// Hooks the dot update onto the current in-animation, so automatic flips also move the
		// active dot.
		listener_AnimationFlipper();
		
		// Returns true for every event, so the flipper takes all touches. ACTION_CANCEL is handled
		// like ACTION_UP, so a cancelled gesture still flips.
		flipper_goodsimgs.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Remembers the start X for the direction check on release.
				case MotionEvent.ACTION_DOWN:
					//当手指按下的时候
					oldTouchValue = event.getX();
					break;
				// A release to the right of the start X flips back with the right-hand animations;
				// a release to the left flips forward with the left-hand ones. Equal positions do
				// not flip.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:{
					//当手指离开的时候
					float currentX_c  = event.getX();
					if (oldTouchValue < currentX_c ) {
						//当手指从左往右滚动
						flipper_goodsimgs.setInAnimation(rightInAnimation);
						flipper_goodsimgs.setOutAnimation(rightOutAnimation);
						flipper_goodsimgs.showPrevious();

					}
					// 当手指从右往左滚动
					if (oldTouchValue > currentX_c ) {
						// Restores the left-hand animations before `showNext`, since an earlier
						// backward swipe may have left the right-hand ones set.
						animation_Flipper();
						flipper_goodsimgs.showNext();
					}
					// Attaches the dot listener to whichever in-animation is current
					// (`rightInAnimation` after a backward swipe) before the left pair is
					// restored. This way the dots also update after backward flips.
					listener_AnimationFlipper();
					animation_Flipper();
				}
				break;
				default:
					break;
				}
			return true;
		}

		});
	}
	
	//动画
	private void animation_Flipper() {
		// The left-hand pair is the default for forward flips, both automatic and swiped.
		flipper_goodsimgs.setInAnimation(leftInAnimation);
		flipper_goodsimgs.setOutAnimation(leftOutAnimation);
	}
	/**
	 * When the in-animation ends, the displayed child index makes its dot active and shrinks every
	 * other dot. It relies on `list_sonimgs` having one entry per flipper child.
	 */
	private void listener_AnimationFlipper() {
		flipper_goodsimgs.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation a) {}
			public void onAnimationRepeat(Animation a) {}
			public void onAnimationEnd(Animation a) {
				// Read when the animation ends, so the index is the newly shown image.
				int index = flipper_goodsimgs.getDisplayedChild();
				for (int i = 0; i < list_sonimgs.size(); i++){
					select_Son(index, i);
				}
			}
		});
	}
		

	
	//选择是哪个子图标
	private void select_Son(int index, int i) {
		// The active dot is 15 by 6 dp with the `_a` image; the others are 6 by 6 dp with the `_b`
		// image. Both use the same 2 dp side margins.
		if (index == i) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					dip2px(15), dip2px(6));
			lp.setMargins(dip2px(2), 0, dip2px(2), 0);
			list_sonimgs.get(index).setLayoutParams(lp);
			list_sonimgs.get(index).setImageResource(R.drawable.ic_adv_son_a);
			list_sonimgs.get(index).setScaleType(ImageView.ScaleType.FIT_XY);

		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					dip2px(6), dip2px(6));
			lp.setMargins(dip2px(2), 0, dip2px(2), 0);
			list_sonimgs.get(i).setLayoutParams(lp);
			list_sonimgs.get(i).setImageResource(R.drawable.ic_adv_son_b);
			list_sonimgs.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
	
	//返回图片
	private View getImageView(String url) {
		ImageView imageView = new ImageView(GoodsDetailsActivity.this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(lp);
		// Picasso shows the placeholder while loading and the error image on failure, and fits and
		// centre-crops the result to the view's size.
		Picasso.with(this).load(url)
		.fit().centerCrop()
		.placeholder(R.drawable.drawable_img_placeholder)
		.error(R.drawable.drawable_img_error)
		.into(imageView);
		//设置图片的缩放方式（fill填充控件）
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The scale type is set after the Picasso call, so FIT_XY is what the view holds when
		// returned.
		return imageView;
	}
	
	/**
	 * Loads the four flipper animations once; `animation_Flipper` and the touch listener only
	 * switch between these instances.
	 */
	private void loadAnimations() {
		leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out);
		rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in);
		rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.right_out);
	}
	
	//数据-服务承诺
	private void load_Ensure() {
		// Clears the row before adding labels, so calling this again does not duplicate them.
		linear_ensurelayout.removeAllViews();
		
		// A fixed set of three promise labels, each drawn with the same icon to its left.
		String[] ensure = {"全程冷链", "果园标准", "品质新鲜"};
		for (int i = 0; i < ensure.length; i++) {
			TextView txt = new TextView(GoodsDetailsActivity.this);
			LinearLayout.LayoutParams lp = 
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(dip2px(5), 0, dip2px(5), 0);
			txt.setLayoutParams(lp); 
			txt.setBackground(null);
			txt.setText(ensure[i]);
			txt.setTextColor(getResources().getColor(R.color.color_font_gray_9));
			txt.setTextSize(14);
			Drawable drawable = getResources().getDrawable(R.drawable.ic_ensure);
			// `setCompoundDrawables` draws nothing unless bounds are set, so they are set to the
			// drawable's own minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			txt.setCompoundDrawables(drawable, null, null, null);
			txt.setCompoundDrawablePadding(dip2px(5));
			
			linear_ensurelayout.addView(txt);
		}
	}
	
	//数据-同款
	private void load_Similar() {
		// The list height is a quarter of the screen width plus three `dip2px` amounts (10, 40 and
		// 30); for example, a 1080 px width gives a base of 270.
		int height = getPhoneXY()[0] * 1 / 4;
		height = height + dip2px(10) + dip2px(40) + dip2px(30);			//板块高指定
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)listview_similar.getLayoutParams();
		lp.height = height;
		
		// An empty list hides the whole section, but the adapter and listener are still attached.
		if (bean_goods.getGoods_same_list().size() == 0) {
			linear_similarlayout.setVisibility(View.GONE);
		}
		GoodsDetailsSimilarAdapter adapter = new GoodsDetailsSimilarAdapter(this);
		adapter.setData(bean_goods.getGoods_same_list());
		listview_similar.setAdapter(adapter);		
		adapter.setOnSimilarClickListener(new GoodsDetailsSimilarAdapter.OnSimilarClickListener() {
			@Override
			public void onItemClickListener(int selection) {
				// Opens another instance of this page for the chosen item by setting the static ID
				// before `goIntent`. The special flag and type are reset, so it loads as a normal
				// product.
				GoodsDetailsActivity.goodsid = bean_goods.getGoods_same_list().get(selection).getId();
				goodsis_special = goodsis_type = "0";
				goIntent(GoodsDetailsActivity.class);
			}
			@Override
			public void onAddCartClickListener(int selection) {
				// A different product ID makes `http_AddCart` fall back to default spec, special
				// and points values. Unlike the page's own add button, this path does not check
				// login first.
				goods_id = bean_goods.getGoods_same_list().get(selection).getId();
				http_AddCart();
			}
		});
	}
	
	//数据-评价
	private void load_Evaluate() {
		// Fills the review section with fixed sample entries and a fixed count and rating, not
		// data from `bean_goods`.
		text_evaluatecount.setText("评价(5)");
		text_acclaim.setText("80%");
		/*--*/
		EvaluateListAdapter adapter = new EvaluateListAdapter(this);
		List<EvaluateBean> list = new ArrayList<EvaluateBean>();
		
		List<String> imgs1 = new ArrayList<String>();
		list.add(new EvaluateBean("1", "", "我是谁", "2018-6-9 22:11", "5", "5", "我到底是谁", imgs1));
			
		List<String> imgs2 = new ArrayList<String>();
		imgs2.add("http://img.ivsky.com/img/tupian/t/201801/29/meilideyinghua-008.jpg");
		imgs2.add("http://img.ivsky.com/img/tupian/t/201801/29/meilideyinghua-009.jpg");
		imgs2.add("http://img.ivsky.com/img/tupian/t/201801/29/meilideyinghua-013.jpg");
		list.add(new EvaluateBean("2", "http://img.ivsky.com/img/tupian/t/201801/29/meilideyinghua.jpg", "东方不败"
					, "2018-6-10 12:50", "5", "5", "日出东方  唯我不败  征战天下  血染八方  千秋万代  永世主宰", imgs2));
		
		List<String> imgs3 = new ArrayList<String>();
		imgs3.add("https://imgsa.baidu.com/forum/w%3D580/sign=db88df62a244ad342ebf878fe0a30c08/0c789935e5dde711da443e79a4efce1b9c166141.jpg");
		imgs3.add("https://imgsa.baidu.com/forum/w%3D580/sign=9699e0c83a12b31bc76ccd21b6193674/db1267f40ad162d917c71e9312dfa9ec8a13cd2b.jpg");
		imgs3.add("https://imgsa.baidu.com/forum/w%3D580/sign=ba7df8ae9013b07ebdbd50003cd69113/a2f648e736d12f2ef8b7d1ef4cc2d562843568ad.jpg");
		imgs3.add("https://imgsa.baidu.com/forum/w%3D580/sign=000c9bfcae4bd11304cdb73a6aaea488/aa97b5773912b31b78c8b2a68518367adbb4e1b0.jpg");
		imgs3.add("https://imgsa.baidu.com/forum/w%3D580/sign=d5ca7f95c55c1038247ececa8210931c/540a1de93901213f8494315357e736d12e2e95b0.jpg");
		list.add(new EvaluateBean("3", "https://imgsa.baidu.com/forum/w%3D580/sign=6e3dffbe4990f60304b09c4f0913b370/951272061d950a7be6b73d4b09d162d9f3d3c95e.jpg", "梦中的婚礼"
				, "2018-6-5 6:35", "5", "5", "我希望某天你能走出我的梦境，睡在我的枕边", imgs3));
		
		List<String> imgs4 = new ArrayList<String>();
		list.add(new EvaluateBean("4", "", "我的哥", "2018-6-6 13:16", "1", "2", "什么玩意儿 厉害了我的哥", imgs4));
		
		List<String> imgs5 = new ArrayList<String>();
		imgs5.add("https://imgsa.baidu.com/forum/w%3D580/sign=d4cb908b57b5c9ea62f303ebe538b622/4185d1a20cf431ad2bbfe5b94736acaf2fdd98f0.jpg");
		imgs5.add("https://img5.bcyimg.com/user/4014233/item/web/4brf/a67d53106a4c11e8a6851f4e3933922e.jpg/w650");
		imgs5.add("https://img9.bcyimg.com/user/2555853/item/web/4brb/ecdac51066ee11e8af77b529def64504.jpg/w650");
		imgs5.add("https://img9.bcyimg.com/user/1036063/item/web/4brf/20fa19406a4111e8964da3a27a1fdbf6.jpg/w650");
		imgs5.add("https://img5.bcyimg.com/user/1381863/item/c0jgh/ylsqobkxvpgia2qknpfbkqtvyq2rr3vb.jpg/w650");
		imgs5.add("https://img9.bcyimg.com/user/4014233/item/web/4brf/93e3aab06a4c11e8a6851f4e3933922e.jpg/w650");
		imgs5.add("https://img5.bcyimg.com/user/162710/item/web/4bra/91c6f410664d11e89cd105d4c9d8a6f3.jpg/w650");
		imgs5.add("https://img5.bcyimg.com/user/4123/item/c0jgh/bcf497d50caa4662a424bed5941d212a.jpg/w650");
		imgs5.add("https://img5.bcyimg.com/user/44813/item/web/4brg/acf9aed06b2011e8bc50a3f3d3d2b4f9.jpg/w650");
		imgs5.add("https://img9.bcyimg.com/user/2871069/item/c0jgh/bf09a0d5d0e544c08958617ac7488de5.jpg/w650");
		imgs5.add("https://img5.bcyimg.com/user/196218/item/web/4brd/bc443690688b11e8900aa79459cb7211.jpg/w650");
		imgs5.add("https://img5.bcyimg.com/user/1381863/item/c0jgh/jrwcm5riszaerkwxxxoe5momymk0ll4p.jpg/w650");
		imgs5.add("https://img9.bcyimg.com/user/3274157/item/c0jgf/721c3926587c493386569eee3eab8d6b.jpg/w650");
		list.add(new EvaluateBean("5", "https://imgsa.baidu.com/forum/w%3D580/sign=fc1cdc97c3fc1e17fdbf8c397a91f67c/db0a1e30e924b89916b412b962061d950b7bf65e.jpg", "cosplay"
					, "2018-5-5 19:51", "5", "5", "顾名思义，cosplay是英文costume play的简略写法，其动词为cos，而玩cosplay的人则一般被称为coser[也称cosplayer]。从一般意义上来说的cosplay最早的中文译名是出自台湾，意思是指角色扮演。但因为这种译法与游戏中的role play game(rpg）同为角色扮演之意，所以为免雷同，笔者更倾向于另一种译法--服饰装扮。以现今的cosplay而言，其形式及内容一般是指利用服装、小饰品、道具以及化装来扮演acg(anime、comic、game）中的角色或是一些日本视觉系乐队以及电影中的某些人物，从这里可以看出在定位上cosplay包含了相当广阔的发挥空间，甚至可以说只要是有cosplayer在的地方，这一领域便绝对就是当今青少年流行文化的主流。", imgs5));
		
		adapter.setData(list);
		listview_evaluatelist.setAdapter(adapter);
	} 
	
	//数据-商品参数
	private void load_Parameter() {
		// Fills the parameter list with a fixed set of six labels that do not depend on the
		// product.
		GoodsParameterAdapter adapter = new GoodsParameterAdapter(this);
		List<String> list = new ArrayList<String>();
		list.add("产地");
		list.add("材料");
		list.add("证件");
		list.add("土壤");
		list.add("培养方式");
		list.add("大气层");
		adapter.setData(list);
		listview_parameter.setAdapter(adapter);
	}
	
	//商品-详情
	@SuppressLint("SetJavaScriptEnabled")
	private void load_DetailsImgs() {
		// JavaScript and file access are switched on, and zoom controls off, before the HTML is
		// loaded.
		WebSettings webSettings = web_details.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);	//Zoom
		
		List<String> imgs = bean_goods.getGoods_detial_goods();
		StringBuilder str = new StringBuilder();
		// Each detail image becomes an `img` tag; the URL is HTML-encoded, so quotes or angle
		// brackets in it cannot break the attribute. The index is used as alt text.
		for (int i = 0; i < imgs.size(); i++) {
			str.append("<img src=\""+ TextUtils.htmlEncode(String.valueOf(imgs.get(i))) +"\"  alt=\""+i+"\" />");
		}
		// Full-width images stacked in a centred block, with empty spacer divs above and below
		// whose heights come from `dip2px(10)` and `dip2px(20)`.
		final String html = "<style type='text/css'>img {width:100%}</style>" + 
							"<div style='height:"+dip2px(10)+"px;width:0px'></div>" + 
							"<div style='text-align:center'>" + 
								str.toString() +
							"</div>" + 
							"<div style='height:"+dip2px(20)+"px;width:0px'></div>";
		// A null base URL and no history URL: the page is built only from the string above.
		web_details.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		// Any navigation inside the WebView is cancelled by returning true, and the same HTML is
		// reloaded, so tapping a link leaves the detail images in place.
		web_details.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				web_details.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				return true;
			}
		});
	}
}
