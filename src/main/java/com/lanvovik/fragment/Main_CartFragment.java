/*
 * Shows the signed-in user's shopping cart, lets them select, change, delete and check out items,
 * and keeps the price, delivery-threshold and savings figures current. Every server call goes
 * through a single Handler: the http_ methods record a flag, send the request, and the Handler
 * routes each reply to the method that updates the cart data and views. The Handler also repeats a
 * call after a token error, by flag, up to a limit. The selection state kept in the cart data
 * drives check-all, deletion, checkout and the totals, which update_Cartinfo and
 * update_CartDiscount recompute after each change.
 */
package com.lanvovik.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.activity.GoodsDetailsActivity;
import com.lanvovik.activity.OrderConfirmActivity;
import com.lanvovik.adapter.CartAdapter;
import com.lanvovik.bean.CartBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.MyApplication;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.JSONTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *购物车的页面
 */
public class Main_CartFragment extends MyFragment implements View.OnClickListener {
	/**
	 * Message codes the Handler switches on; each request method passes its success code along
	 * with the Handler.
	 */
	public static final int Request_cartlist=10001;
	public static final int Request_cartupdate=10002;
	public static final int Request_cartdelete=10003;
	public static final int Request_orderup=10004;
	public static final int Data_request_failed=99;
	public static final int Token_error=-1;
	/**
	 * Shared instance returned by getInstance and cleared in onDestroy, so a later call builds a
	 * fresh fragment.
	 */
	private static Main_CartFragment myFragment;
	MyApplication myapp;
	private View view;
    private CheckBox check_all;   
    private ListView listview_cart;    
    private TextView text_allprice;
    private TextView text_settlement;
    private TextView text_editbtn;
    private ImageView img_return;
    private RelativeLayout relative_nocart;
    private CartAdapter adapter_cart;
    private MyProgressView progress_view;
    private CartBean bean_cart;
	/**
	 * Ascending row positions to remove from the cart list once a delete succeeds; update_Delete
	 * relies on that order.
	 */
	private  List<Integer> indexs;
	private String site_id="";
	/**
	 * Comma-joined cart ids and row positions of the selected rows, written by is_Select and read
	 * by set_SelectCart.
	 */
	private String select_cartid="";
	private String select_index="";
	/**
	 * JSON array sent as the body of the update, delete and order requests; it must be built
	 * before the request is sent.
	 */
	private String cart_json="[]";
	private OnCartClickListener onCartClickListener;
    private Dialog dlg;
    private Dialog dlg_delete;
    /**
     * Row whose quantity change is in flight, and the quantity to store there once the server
     * confirms it.
     */
    private int index=0;
    private int cartnum=1;
    /**
     * Page size sent with the list request, large enough that the whole cart comes back in one
     * page.
     */
    private String pagecount="1000";
    /**
     * True when the selected total reaches the delivery threshold; checkout is refused while it is
     * false.
     */
    private boolean is_settlement=false;
    /**
     * Token-error retries since the last successful reply, and the flag of the request most
     * recently sent.
     */
    private int http_count=0;
    private String http_flg="";
    /**
     * Set from outside before the view is built to show the return arrow; reset on destroy.
     */
    public static boolean isReturn=false;

	public static Main_CartFragment getInstance(){
        if (myFragment==null) {
        	myFragment=new Main_CartFragment();
        	
        }    
        return myFragment;
    }
	
	/**
	 * The layout is inflated without a parent, so the root view does not take its layout params
	 * from the container.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.layout_cart, null);
		findview(view);
		iniDate();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Another screen sets this flag after adding to the cart, so the list is reloaded when
		// this page is shown again.
		if(Variable.cart_add){
			http_Cartlist();
			Variable.cart_add=false;
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isReturn=false;
		myFragment=null;
	}
	
	
	protected void findview(View v) {	
		text_editbtn=(TextView)v.findViewById(R.id.id_cart_editbtn);
		img_return=(ImageView)v.findViewById(R.id.id_cart_return);
		progress_view=(MyProgressView)v.findViewById(R.id.id_cart_progress);
		listview_cart=(ListView)v.findViewById(R.id.id_cart_list);
		relative_nocart=(RelativeLayout)v.findViewById(R.id.id_cart_nodate);
		check_all=(CheckBox)v.findViewById(R.id.id_cart_allcheckbox);
		text_allprice=(TextView)v.findViewById(R.id.id_cart_allprice);
		text_settlement=(TextView)v.findViewById(R.id.id_cart_settlement);
	}
	
	
	private void iniDate(){
		myapp=MyApplication.getApplication();
		adapter_cart=new CartAdapter(getActivity());
		indexs=new ArrayList<Integer>();  
		// Modal wait dialog shown during update, delete and order requests and dismissed when
		// their reply arrives.
		dlg=DialogTools.what(getActivity()).WaitDialog("","",false);

		progress_view.setVisibility(View.VISIBLE);
		
		is_Return();
		
		site_id=get_Siteid();
		init_Cartinfo();
		// Only a signed-in user has a server cart; otherwise the empty-cart state is shown without
		// a request.
		if(isLogin()){
			http_Cartlist();
		}else{
			load_Nodate();
		}
		
		text_settlement.setOnClickListener(this);
		check_all.setOnClickListener(this);
		text_editbtn.setOnClickListener(this);
		img_return.setOnClickListener(this);
	}


	private void is_Return(){
		if(isReturn){
			img_return.setVisibility(View.VISIBLE);
		}else{
			img_return.setVisibility(View.GONE);
		}
	}

  

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_cart_return:
			// Assumes the host has registered a listener; without one this click has nothing to
			// call.
			onCartClickListener.onCartReturnClickListener();
			break;
		case R.id.id_cart_editbtn:
			// Delete and checkout act only when at least one row is selected; is_Select fills the
			// id and position strings first.
			if(is_Select()){
				set_SelectCart();
				prompt_Delete(getActivity());
			}
			break;
		case R.id.id_cart_settlement:
			if(is_Select()){
				set_SelectCart();
				// The order is created only when the selected total meets the threshold worked out
				// in update_Cartinfo.
				if(is_settlement){
					http_OrderUp();
				}
			}
			break;
		case R.id.id_cart_allcheckbox:
			check_All();
			break;
		default:
			break;
		}
	}
	
	private void check_All(){
		// Returns early on the empty state, where load_Nodate leaves an empty list.
		if(bean_cart==null||bean_cart.getCart_list().size()==0){
			return;
		}
		for(int i=0;i<bean_cart.getCart_list().size();i++){
			// Copies the check-all box state onto every row, then recomputes totals for the new
			// selection.
			bean_cart.getCart_list().get(i).setIs_select(check_all.isChecked());
		}	
		adapter_cart.setData(bean_cart.getCart_list());
		adapter_cart.notifyDataSetChanged();
		update_Cartinfo();
	}
	

	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Request_cartlist://请求购物车列表
				// Each successful reply resets the retry counter, so the limit applies to
				// consecutive token errors only.
				http_count=0;
				String jsonstr=(String)msg.obj;
				bean_cart=JSONTools.getCart(jsonstr);
				if(bean_cart.getCart_list().size()>0){
					load_Cartlist();
				}else{
					load_Nodate();
				}
				break;
			case Request_cartupdate://请求购物车修改
				http_count=0;
				update_Cartnum();
				break;
			case Request_cartdelete://请求购物车删除
				http_count=0;
				update_Delete();
				break;
			case Request_orderup://请求订单的创建
				http_count=0;
				String orderstr=(String)msg.obj;
				// The reply's data object holds the new order_id, passed through a static field
				// before the confirm screen opens.
				String orderdata=JSONTools.getJsonString(orderstr, "data");
				OrderConfirmActivity.orderid=JSONTools.getJsonString(orderdata, "order_id");
				goIntent(OrderConfirmActivity.class);
				break;
			case Data_request_failed:
				// Swaps the loading indicator for an error image and text, and closes any wait
				// dialog.
				progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText(getResources().getString(R.string.load_error));
				dlg.dismiss();
				break;
			case Token_error:			
				http_count++;
				// For a token error msg.obj carries the request flag, so the same request is sent
				// again until the retry limit is passed.
				if(http_count<=Constant.http_countMax){
					String flg=(String)msg.obj;
					http_Administration(flg);
				}else{
					if(Constant.http_request)
						showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
			
		}
		
	};

	

	/**
	 * Maps a flag written by one of the http_ methods back to that method, so a retry sends the
	 * current cart_json again.
	 */
	private void http_Administration(String flg) {
		switch (flg) {
		case "list":
			http_Cartlist();
			break;
		case "cartupdate":
			http_UpdateCart();
			break;
		case "delete":
			http_DeleteCart();
			break;
		case "order":
			http_OrderUp();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求购物车列表
	 */
	private void http_Cartlist(){
		http_flg="list";
		// GET request with tokens, site and page size in the query string; the reply goes to the
		// Handler as Request_cartlist.
		String url="https://webapi.shop.example/Cart/getCartList?";
		String apiToken="&apiToken="+Variable.ApiToken;
		String userToken="&userToken="+Variable.UserToken;
		String siteid="&site_id="+site_id;
		String page_count="&page_count="+pagecount;
		SendHttp().GetHttpClientRequest(url+apiToken+userToken+siteid+page_count, handler, Request_cartlist,http_flg);
	}
	
	
	/**
	 * 网络请求，修改购物车
	 */
	private void http_UpdateCart(){
		http_flg="cartupdate";
		String url="https://webapi.shop.example/Cart/setCartInfo?";
		// The signature is computed over the two token pairs only; cart_json goes in the POST body
		// unsigned.
		String[] arraystore={"apiToken="+Variable.ApiToken,"userToken="+Variable.UserToken};
		String sign=getsign(arraystore);
		Map<String,String> map=new HashMap<String, String>();
		map.put("apiToken",Variable.ApiToken);
		map.put("userToken",Variable.UserToken);
        map.put("sign",sign);
        map.put("cart_json",cart_json);
        SendHttp().PostHttpClientRequest(url,map,handler,Request_cartupdate,http_flg);
	}
	
	

	/**
	 * 请求，删除购物车的对象
	 */
	private void http_DeleteCart(){
		http_flg="delete";
		String url="https://webapi.shop.example/Cart/removeCartInfo?";
		String[] arraystore={"apiToken="+Variable.ApiToken,"userToken="+Variable.UserToken};
		String sign=getsign(arraystore);
		Map<String,String> map=new HashMap<String, String>();
		map.put("apiToken",Variable.ApiToken);
		map.put("userToken",Variable.UserToken);
        map.put("sign",sign);
        map.put("cart_json",cart_json);
        SendHttp().PostHttpClientRequest(url,map, handler,Request_cartdelete,http_flg);
	}
	
	
	/**
	 * 订单创建请求
	 */
	private void http_OrderUp(){
		http_flg="order";
		String url="https://webapi.shop.example/Order/addOrderRecord?";
		String[] arraystore={"apiToken="+Variable.ApiToken,"userToken="+Variable.UserToken};
		String sign=getsign(arraystore);
		Map<String,String> map=new HashMap<String, String>();
		map.put("apiToken",Variable.ApiToken);
		map.put("userToken",Variable.UserToken);
        map.put("sign",sign);
        // The selected cart ids built by set_SelectCart are sent under the order_json key.
        map.put("order_json",cart_json);
        SendHttp().PostHttpClientRequest(url,map, handler,Request_orderup,http_flg);
	}
	
	
	private void load_Cartlist() {
		// Starts the saving figure at the full base amount; update_CartDiscount replaces it once
		// the selection is known.
		bean_cart.setReduction(bean_cart.getBaseamount());
		adapter_cart.setData(bean_cart.getCart_list());
		
		adapter_cart.setBean_cart(bean_cart);
		
		adapter_cart.setOnCheckClickListener(new CartAdapter.OnCheckClickListener(){
			@Override
			public void onCheckClickListener(int position,boolean is_select) {
				bean_cart.getCart_list().get(position).setIs_select(is_select);
				is_CheckAll();
				update_Cartinfo();
			}		
		});

		adapter_cart.setOnAddReduceClickListener(new CartAdapter.OnAddReduceClickListener() {		
			@Override
			public void onReduceClickListener(int position) {
				index=position;
				// At quantity 2 this sends num 1 and stores 1 in cartnum; at quantity 1 it asks to
				// delete the row instead.
				int num=Integer.parseInt(bean_cart.getCart_list().get(position).getNum());
				if(num>1){
					dlg.show();
					num=num-1;
					cart_json="[{\"cart_id\":"+bean_cart.getCart_list().get(position).getCart_id()
							+",\"num\":"+num+"}]";
					
					cartnum=num;
					http_UpdateCart();
				}else{
					// Sets up a one-row delete: the position and a single-id cart_json that the
					// confirm button sends.
					indexs=get_DeleteIndexs(""+position);
					cart_json="[{\"cart_id\":"+bean_cart.getCart_list().get(position).getCart_id()+"}]";
					
					prompt_Delete(getActivity());
				}	
			}
			@Override
			public void onAddClickListener(int position) {
				index=position;
				// Raises the quantity by one on the server; the row shows the new value only after
				// update_Cartnum runs on success.
				int num=Integer.parseInt(bean_cart.getCart_list().get(position).getNum());
				dlg.show();
				num=num+1;
				cart_json="[{\"cart_id\":"+bean_cart.getCart_list().get(position).getCart_id()
						+",\"num\":"+num+"}]";
				cartnum=num;
				http_UpdateCart();
			}
						
		});
		
		adapter_cart.setOnImgClickListener(new CartAdapter.OnImgClickListener(){

			@Override
			public void onImgClickListener(int position) {
				GoodsDetailsActivity.goodsid=bean_cart.getCart_list().get(position).getId();
				// Tells the details page the goods kind: "3" for points goods, "0" at market
				// price, "1" with the special flag when discounted.
				if(bean_cart.getCart_list().get(position).getProperty_id().equals("0")){
					GoodsDetailsActivity.goodsis_type="3";
				}else{
					if(bean_cart.getCart_list().get(position).getDiscount_price().equals("")){
						GoodsDetailsActivity.goodsis_type="0";
					}else{
						GoodsDetailsActivity.goodsis_special="1";
						GoodsDetailsActivity.goodsis_type="1";
					}
				}
				goIntent(GoodsDetailsActivity.class);
			}
			
		});
		
		listview_cart.setAdapter(adapter_cart);
		// Every row starts selected, and check_All computes the first totals from that selection.
		check_all.setChecked(true);
	    check_All();
		update_CartCount(bean_cart.getCartCount());
		progress_view.setVisibility(View.GONE);
		relative_nocart.setVisibility(View.GONE);
		listview_cart.setVisibility(View.VISIBLE);
		check_all.setClickable(true);
		check_all.setEnabled(true);
	}
	
	/**
	 * Keeps the check-all box in step with the rows: checked only when no row is unselected.
	 */
	private void is_CheckAll(){
		int unselected=0;
		for(int i=0;i<bean_cart.getCart_list().size();i++){
			if(!bean_cart.getCart_list().get(i).isIs_select()){
				unselected++;
			}
		}
		if(unselected==0){
			check_all.setChecked(true);
		}else{
			check_all.setChecked(false);
		}
	}
	
	/**
	 * 当有已选的产品时，则返回真
	 */
	private boolean is_Select(){
		boolean isok=false;
		if(bean_cart==null){
			return isok;
		}
		// Example: rows 0 and 2 selected with cart ids 15 and 22 give select_cartid "15,22" and
		// select_index "0,2".
		StringBuilder str=new StringBuilder();
		StringBuilder str_index=new StringBuilder();
		for(int i=0;i<bean_cart.getCart_list().size();i++){
			if(bean_cart.getCart_list().get(i).isIs_select()){
				str.append(bean_cart.getCart_list().get(i).getCart_id()+",");
				str_index.append(i+",");
			}	
		}
		if(!str.toString().equals("")){
			select_index=str_index.substring(0, str_index.length()-1);
			select_cartid=str.substring(0, str.length()-1);
			isok=true;
		}
		return isok;
	}
	
	
	/**
	 * Builds cart_json from the selected ids; "15,22" becomes [{"cart_id":15},{"cart_id":22}].
	 * Call only after is_Select returned true.
	 */
	private void set_SelectCart(){
		indexs=get_DeleteIndexs(select_index);
		String[] ids=select_cartid.split(",");
		cart_json="[";
		for(int i=0;i<ids.length;i++){
			cart_json+="{\"cart_id\":"+ids[i]+"}";
			if(i<ids.length-1){
				cart_json+=",";
			}		
		}
		cart_json+="]";
	}
	
	
	/**
	 * 取出删除对象的下标
	 */
	private List<Integer> get_DeleteIndexs(String indexstr){
		List<Integer> list = new ArrayList<Integer>();
		String[] str=indexstr.split(",");
		for(int i=0;i<str.length;i++){
			list.add(Integer.parseInt(str[i]));
		}
		return list;
	}
	
	
	/**
	 * Resets the total text to zero and gives the settlement button its light colour.
	 */
	private void init_Cartinfo(){
		check_all.setChecked(false);
		text_allprice.setText(Html.fromHtml("(不含运费) <font color='red'><big>￥0.0</big></font>  "));
		text_settlement.setBackgroundColor(getResources().getColor(R.color.color_theme_green_shallow));
	}
	
	/**
	 * Totals selected rows by kind: points goods add integral_num times num to the points, others
	 * add discount or market price times num. num counts every row's quantity, selected or not,
	 * and becomes the member's cart count.
	 */
	private void update_Cartinfo(){
		double price=0;
		int num=0;
		double integral_consumption=0; //积分商品消耗的积分
		for(int i=0;i<bean_cart.getCart_list().size();i++){
			if(bean_cart.getCart_list().get(i).isIs_select()){
				if(bean_cart.getCart_list().get(i).getProperty_id().equals("0")){//积分商品
					double m=double_Multiply(double_Parse(bean_cart.getCart_list().get(i).getIntegral_num()),double_Parse(bean_cart.getCart_list().get(i).getNum()));
					integral_consumption=double_Add(integral_consumption, m);
				}else{//普通商品
					if(bean_cart.getCart_list().get(i).getDiscount_price().equals("")){//原价
						double m=double_Multiply(double_Parse(bean_cart.getCart_list().get(i).getMarket_price()),double_Parse(bean_cart.getCart_list().get(i).getNum()));
						price=double_Add(price, m);
					}else{//优惠
						double m=double_Multiply(double_Parse(bean_cart.getCart_list().get(i).getDiscount_price()),double_Parse(bean_cart.getCart_list().get(i).getNum()));
						price=double_Add(price, m);
					}
				}		
			}
			num=num+Integer.parseInt(bean_cart.getCart_list().get(i).getNum());
		}
		
		double amount=double_Parse(bean_cart.getDeliveryAmount());
		String html="";
		if(integral_consumption==0){
			// Example: one selected row at 12.5 times 2 with a points item of 300 times 1 shows
			// "￥25.0+300积分".
			html="(满"+bean_cart.getDeliveryAmount()+"元起送) <font color='red'><big>￥"+price+"</big></font>  ";
		}else{
			html="(满"+bean_cart.getDeliveryAmount()+"元起送) <font color='red'><big>￥"+price+"+"+(int)Math.ceil(integral_consumption)+"积分</big></font>  ";
		}
		
		text_allprice.setText(Html.fromHtml(html));
		// Checkout stays off only while the money total is under the delivery amount and the
		// points are under 100 times it; with amount 20, a price of 25 enables it.
		if(price<amount&&integral_consumption<(100*amount)){
			is_settlement=false;
			text_settlement.setBackgroundColor(getResources().getColor(R.color.color_theme_green_shallow));
		}else{
			is_settlement=true;
			text_settlement.setBackgroundColor(getResources().getColor(R.color.color_theme_green));
		}
		is_CheckAll();
		MyApplication.getMember().setCart_count(num+"");
		set_Userinfo(MyApplication.getMember());
		
		update_CartCount(""+num);
		update_CartDiscount();	
	}
	
	private void update_Delete(){
		// Subtracting i makes up for the shift of earlier removals: positions [0,2] remove row 0,
		// then the old row 2 at position 1.
		for(int i=0;i<indexs.size();i++){
			bean_cart.getCart_list().remove(indexs.get(i)-i);
		}
		adapter_cart.setData(bean_cart.getCart_list());
		adapter_cart.notifyDataSetChanged();
		dlg.dismiss();
		// Closes the confirm dialog shown by prompt_Delete, which the delete request started.
		dlg_delete.dismiss();
		if(bean_cart.getCart_list().size()==0){
			load_Nodate();
		}else{
			update_Cartinfo();
			update_CartDiscount();	
		}	
	}
	
	private void update_Cartnum(){
		// Writes the confirmed quantity into the row saved in index, then recomputes totals.
		bean_cart.getCart_list().get(index).setNum(""+this.cartnum);
		adapter_cart.notifyDataSetChanged();
		dlg.dismiss();
		update_Cartinfo();
		
	}
	/**
	 * Implemented by the host to handle the return arrow; register it through
	 * setOnCartClickListener.
	 */
	public interface OnCartClickListener{
		public abstract void onCartReturnClickListener();
	}
	
	public void setOnCartClickListener(OnCartClickListener onCartClickListener){
		this.onCartClickListener=onCartClickListener;
	}
	
	
	/**
	 * 更新节省的金额
	 */
	private void update_CartDiscount(){
		
		 double limitAmount=Double.parseDouble(bean_cart.getBaseamount());
		 double integral=0;
		 double integral_consumption=0; //积分商品消耗的积分
		 double benefit=0;//优惠了多少钱
		 double price=0;//总共多少钱
		for(int i=0;i<bean_cart.getCart_list().size();i++){
			if(bean_cart.getCart_list().get(i).isIs_select()){
				if(bean_cart.getCart_list().get(i).getProperty_id().equals("0")){//积分商品
					double m=double_Multiply(double_Parse(bean_cart.getCart_list().get(i).getIntegral_num()),double_Parse(bean_cart.getCart_list().get(i).getNum()));
					integral_consumption=double_Add(integral_consumption, m);
				}else{//普通商品
					if(bean_cart.getCart_list().get(i).getDiscount_price().equals("")){//原价
						double m=double_Multiply(double_Parse(bean_cart.getCart_list().get(i).getMarket_price()),double_Parse(bean_cart.getCart_list().get(i).getNum()));
						price=double_Add(price, m);
						integral=double_Add(integral,double_Multiply(m, double_Parse(bean_cart.getCart_list().get(i).getRatio_integral())));
					}else{//优惠
						double m=double_Multiply(double_Parse(bean_cart.getCart_list().get(i).getDiscount_price()),double_Parse(bean_cart.getCart_list().get(i).getNum()));
						price=double_Add(price, m);
						double s=double_Multiply(double_Parse(bean_cart.getCart_list().get(i).getMarket_price()),double_Parse(bean_cart.getCart_list().get(i).getNum()));
						benefit=double_Add(benefit, double_Subtract(s, m));
						integral=double_Add(integral,double_Multiply(m, double_Parse(bean_cart.getCart_list().get(i).getRatio_integral())));
					}
				}		
			}
		}
		double baseAmount=double_Parse(bean_cart.getBaseamount());
		double reduction=double_Subtract(baseAmount,price);
		if(reduction<0){
			reduction=0;
		}
		
		bean_cart.setReduction(reduction+"");
		bean_cart.setIntegral(""+(int)Math.ceil(integral));
		bean_cart.setBenefit(benefit+"");
	
		adapter_cart.notifyDataSetChanged();
		
	}
	
	
	/**
	 * 提供（相对）精确的加法运算。
	 * @param num1被加数
	 * @param num2加数
	 * @return两个参数的和
	 */
	 private double double_Add(double num1,double num2){
		BigDecimal a=new BigDecimal(Double.toString(num1));
		BigDecimal b=new BigDecimal(Double.toString(num2));
		return a.add(b).doubleValue();
	}
	 
	 
	 /**
	 * 提供（相对）精确的减法运算。
	 * @param num1被减数
	 * @param num2减数
	 * @return两个参数的差
	 */
	private double double_Subtract(double num1,double num2){
		BigDecimal a=new BigDecimal(Double.toString(num1));
		BigDecimal b=new BigDecimal(Double.toString(num2));
		return a.subtract(b).doubleValue();
	}
	
	
	/**
	 * 提供（相对）精确的乘法运算。
	 * @param num1被乘数
	 * @param num2乘数
	 * @return two parameters product
	 */
	private double double_Multiply(double num1,double num2){
		BigDecimal a=new BigDecimal(Double.toString(num1));
		BigDecimal b=new BigDecimal(Double.toString(num2));
		return a.multiply(b).doubleValue();
	}
	
	/**
	 * BigDecimal throws NumberFormatException on an empty or non-numeric string, so every price
	 * and count field must hold a number.
	 */
	private double double_Parse(String doubleValStr){
		return new BigDecimal(doubleValStr).doubleValue();
	}
	
	private void load_Nodate(){
		progress_view.setVisibility(View.GONE);
		listview_cart.setVisibility(View.GONE);
		relative_nocart.setVisibility(View.VISIBLE);
		check_all.setClickable(false);
		check_all.setEnabled(false);
		check_all.setChecked(false);
		// An empty cart object replaces the old one, so later clicks on check-all, delete or
		// checkout do nothing.
		bean_cart=new CartBean();


		bean_cart.setCart_list(new ArrayList<CartBean.Cart_list>());
		init_Cartinfo();

		update_CartCount("0");
	}
	

	/**
	 * Builds the delete confirmation at 80% of screen width, rounded: 1080 pixels gives 864.
	 * Confirming sends cart_json as it stands, so callers set it first.
	 */
	public void prompt_Delete(Context context){
		dlg_delete = new Dialog(context,R.style.OpenOther);
		View view =LayoutInflater.from(context).inflate(R.layout.view_openother, null);
		TextView title=(TextView)view.findViewById(R.id.id_openother_title);
		TextView contexts=(TextView)view.findViewById(R.id.id_openother_context);
		Button cancel=(Button)view.findViewById(R.id.id_openother_cancel);
		Button determine=(Button)view.findViewById(R.id.id_openother_determine);
		
		dlg_delete.setContentView(view);	
		dlg_delete.setCanceledOnTouchOutside(true); //设置点击dialog之外的区域Dialog消失
		
	    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
	    Window dialogWindow = dlg_delete.getWindow();
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (width * 0.8 + 0.5);
        dialogWindow.setAttributes(lp);		
		    
		title.setText("删除");
		contexts.setText("是否删除购物车");
		determine.setText("删除");
		
		cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dlg_delete.dismiss();
			}		
		});
		
		determine.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The dialog stays open until the delete succeeds; update_Delete then closes it
				// and the wait dialog.
				dlg.show();
				http_DeleteCart();
			}		
		});

		dlg_delete.show();//显示Dialog	
	}
	
}
