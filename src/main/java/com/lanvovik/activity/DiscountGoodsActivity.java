/*
 * Lists special-offer goods for the site in static site_id as a pull-to-refresh list, one page at
 * a time. Pulling down reloads page 1, and pulling up asks for the next page while page is below
 * maxpage. Each reply reaches handler, which replaces or extends list_discount and hands it to
 * load_GoodsList. Tapping a row opens the goods detail screen through its static fields, and a
 * row's add-to-cart button posts that item with a quantity of 1. A token error repeats whichever
 * request http_flg names, up to Constant.http_countMax times.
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

import com.lanvovik.adapter.DiscountGoodslistAdapter;
import com.lanvovik.bean.GoodsListBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.JSONTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 特价
 */
public class DiscountGoodsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final int Token_error=-1;
	public static final int Request_Discount=10001;
	public static final int Request_addcart=10002;
	
	public static final int Data_request_failed=99;
	
	/**
	 * Set outside this class and cleared in onDestroy; it goes into both the list request and the
	 * add-to-cart request.
	 */
	public static String site_id;
	private ImageView img_return,img_bg;
	private PullToRefreshListView listview_goods;
	private MyProgressView progress_view;
	
	/**
	 * page is the last page requested; maxpage comes from the count field of the page-1 reply.
	 */
	private int maxpage = 1,page=1;
	private String pagecount="10",label="";
	private List<GoodsListBean> list_discount;
	private DiscountGoodslistAdapter adapter_discount;
	
	/**
	 * http_AddCart sends both values, and a row's button sets goods_id before each call.
	 */
	private String goods_id="",is_special="1";
	
	private int http_count=0;
	private String http_flg="";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_discountgoods);
        findview();
        iniDate();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		site_id=null;
	}
	
	@Override
	protected void findview() {
		img_return=(ImageView) findViewById(R.id.id_discount_return);
		img_bg=(ImageView) findViewById(R.id.id_discount_bg);
		listview_goods=(PullToRefreshListView) findViewById(R.id.id_discount_goodslist);
		progress_view=(MyProgressView) findViewById(R.id.id_discount_progress);
	}

	@Override
	protected void iniDate() {
		adapter_discount=new DiscountGoodslistAdapter(this);
		
		progress_view.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp_img=(RelativeLayout.LayoutParams) img_bg.getLayoutParams();
		lp_img.width=getPhoneXY()[0];
		// The background height is 42/75 of the screen width; for example, 1080 gives 1080*42/75 =
		// 604 after integer division.
		lp_img.height=getPhoneXY()[0]*42/75;
		
		http_Discount();
		
		img_return.setOnClickListener(this);
		listview_goods.setOnRefreshListener(this);
		listview_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int selection, long id) {
				// The detail screen reads its goods through these static fields, so they are set
				// before goIntent.
				GoodsDetailsActivity.goodsid=list_discount.get(selection).getId();
				GoodsDetailsActivity.goodsis_special="1";
				GoodsDetailsActivity.goodsis_type="1";
				goIntent(GoodsDetailsActivity.class);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_discount_return:
			finish();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DiscountGoodsActivity.Request_Discount:
				String jsonstr_g=(String) msg.obj;
				// Page 1 replaces the list and refreshes maxpage and the pull label; later pages
				// are appended to it.
				if(page==1){
					label=getCurrentTimeText();
					initIndicator(listview_goods, label);
					list_discount=JSONTools.getDiscountGoodsList(jsonstr_g);
					
					String jsonstr_c=JSONTools.getJsonString(jsonstr_g,"data");
					String count=JSONTools.getJsonString(jsonstr_c,"count");
					// The count value serves as the last page number for pull-up.
					maxpage=Integer.parseInt(count);
				}else{
					List<GoodsListBean> list_g=JSONTools.getDiscountGoodsList(jsonstr_g);
					list_discount.addAll(list_g);
				}
				
				load_GoodsList();
				break;
			case DiscountGoodsActivity.Request_addcart:
				showToast("加入购物车成功", Toast.LENGTH_SHORT);
				break;
			case DiscountGoodsActivity.Token_error:
				http_count++;
				if(http_count<=Constant.http_countMax){
					// msg.obj names the failed request, "goods" or "addcart", as set in http_flg.
					String flg=(String)msg.obj;
					http_Administration(flg);
				}else{
					if (Constant.http_request) {
						showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
					}
				}
				break;
			case DiscountGoodsActivity.Data_request_failed:
				// Closes the pull indicator and leaves the list data as it is.
				FinishPull(listview_goods);
				break;
			default:
				break;
			}
		};
	};
	
	private void http_Administration(String flg){
		switch (flg) {
		case "addcart":
			http_AddCart();
			break;
		case "goods":
			http_Discount();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 特价商品
	 */
	private void http_Discount(){
		http_flg="goods";
		String url="https://webapi.shop.example/AppIndex/getAllDailySpecialGoodsList?";
		String apiToken="&apiToken="+Variable.ApiToken;
		String userToken="&userToken="+Variable.UserToken;
		String siteid="&site_id="+site_id;
		// page decides which slice the server returns and must match what handler expects: 1 means
		// replace, and anything higher means append.
		String p_page="&page="+page;
		String p_count="&page_count="+pagecount;
		
		SendHttp().GetHttpClientRequest(url+apiToken+userToken+siteid+p_page+p_count, handler, Request_Discount,http_flg);
	}
	
	/**
	 * 加入购物车
	 */
	private void http_AddCart(){
		http_flg="addcart";
		String url="https://webapi.shop.example/Cart/addToCart?";
		// getsign takes these key=value strings, and the posted params repeat the same values and
		// add the sign.
		String[] array={"apiToken="+Variable.ApiToken,"userToken="+Variable.UserToken,"is_special="+is_special,"goods_id="+goods_id,"num=1","site_id="+site_id};
		String sign=getsign(array);
		
		Map<String,String> params=new HashMap<String, String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", Variable.UserToken);
		params.put("sign", sign);
		params.put("is_special", is_special);
		params.put("goods_id", goods_id);
		params.put("num", "1");
		params.put("site_id", site_id);
		SendHttp().CartAdd(url, params, handler,Request_addcart,http_flg);
	}
	
	private void load_GoodsList(){
		adapter_discount.setData(list_discount);
		// Positions from the adapter index list_discount, so the list passed to setData must be
		// the one read here.
		adapter_discount.setOnAddCartClickListener(new DiscountGoodslistAdapter.OnAddCartClickListener() {
			
			@Override
			public void onAddCartClickListener(int selection) {
				goods_id=list_discount.get(selection).getGoods_id();
				is_special="1";
				http_AddCart();
			}
		});
		
		// Page 1 attaches the adapter anew; later pages only notify it of the appended rows.
		if(page==1){
			listview_goods.setAdapter(adapter_discount);
		}else{
			adapter_discount.notifyDataSetChanged();
		}
		FinishPull(listview_goods);
		progress_view.setVisibility(View.GONE);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		http_Discount();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, with maxpage 3 and page 3, no request is made and the load-over toast is
		// shown instead.
		if(page<maxpage){
			page++;
			http_Discount();
		}else{
			showToast(getResources().getString(R.string.prompt_loadover),Toast.LENGTH_SHORT);
			FinishPull(listview_goods);
		}
	}
}
