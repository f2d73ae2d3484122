/*
 * Builds and drives the account ("my") tab: at view creation it wires the buttons, fills the
 * eight-entry tools grid and shows either a logged-out or a logged-in header, and each onStart
 * repeats that header choice. Network replies come back through one Handler keyed by msg.what,
 * which updates the shared fields (sign-in values, order counts, wallet, coupon count, service
 * phone) and repaints the view. The daily sign-in goes click, then wait dialog, then http_Sign,
 * then the Request_Sign branch, then the result dialog. Token_error replies re-issue the request
 * named by a flag string until http_count passes Constant.http_countMax.
 */
package com.lanvovik.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.activity.AddressListActivity;
import com.lanvovik.activity.IntegralActivity;
import com.lanvovik.activity.InvitationActivity;
import com.lanvovik.activity.JoinActivity;
import com.lanvovik.activity.LoginActivity;
import com.lanvovik.activity.MemberInfoActivity;
import com.lanvovik.activity.MyBalanceActivity;
import com.lanvovik.activity.MyCouponActivity;
import com.lanvovik.activity.OpinionActivity;
import com.lanvovik.activity.OrderListActivity;
import com.lanvovik.activity.PowerfulBuyerActivity;
import com.lanvovik.activity.SettingActivity;
import com.lanvovik.adapter.MyToolsAdapter;
import com.lanvovik.bean.MyToolsBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.MyApplication;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.CircleImageView;
import com.lanvovik.myview.MyImageButton;
import com.lanvovik.myview.NoScrollGridView;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.JSONTools;
import com.lanvovik.tools.OpenOther;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Main_MyFragment extends MyFragment implements View.OnClickListener{
	
	/**
	 * msg.what code on which the handler only dismisses the sign-in wait dialog.
	 */
	public static final int Data_request_failed=99;
	/**
	 * msg.what code that triggers a retry of the request named by the String in msg.obj.
	 */
	public static final int Token_error=-1;
	/**
	 * Instance returned by getInstance; onDestroy clears it so the next call builds a new
	 * fragment.
	 */
	private static Main_MyFragment myFragment;
	private MyApplication myapp;
	/**
	 * 等待对话框
	 */
	private Dialog dlg;
	private View view;
	/**
	 * Member name, id, avatar URL and points, copied from MyApplication.getMember() in trueLogin
	 * each time it runs.
	 */
	private String membername="";
	private String memberid="";
	private String memberavatar="";
	private String memberintegral="";
	private ImageView img_setting;
	private CircleImageView img_mytop;
	private ImageView img_powerfulbuyer;
	private TextView text_membername;
	private TextView text_memberid;
	private ImageView img_sign;
	/**
	 * msg.what code for the sign-in reply; it is passed to GetHttpClientRequest in http_Sign and
	 * handled in handleMessage.
	 */
	public static final int Request_Sign=10001;
	/**
	 * Streak length, points earned and tomorrow's points, filled from the sign-in reply and shown
	 * in the open_Sign dialog.
	 */
	private String continue_day="1";
	private String integral_num="0";
	private String tomorrow_integral="0";
	private TextView text_integral;
	private TextView text_balance;
	private TextView text_coupon;
	private MyImageButton mbtn_order1;
	private MyImageButton mbtn_order2;
	private MyImageButton mbtn_order3;
	private MyImageButton mbtn_order4;
	private MyImageButton mbtn_order5;
	/**
	 * msg.what code for the member summary reply that load_MyInfo paints.
	 */
	public static final int Request_Integral=10002;
	/**
	 * Order counts per status parsed from the summary reply; load_MyInfo turns each into a badge.
	 */
	private int beAll=0;
	private int bePaid=0;
	private int beSend=0;
	private int beReceive=0;
	private int beComment=0;
	private int beService=0;
	/**
	 * Customer-service phone from the summary reply; while it is still "" the "contact service"
	 * tool shows a wait toast instead of dialing.
	 */
	private String kefuphone="";
	private TextView text_beAll;
	private TextView text_bePaid;
	private TextView text_beSend;
	private TextView text_beReceive;
	private TextView text_beService;
	private String wallet="";
	private String countsCoupon="";
	private String type="";
	/**
	 * Tool entries in grid order; the adapter's click id is the position in this list, so
	 * reordering setMyTools changes which activity each tile opens.
	 */
	private List<MyToolsBean> list;
	private MyToolsAdapter adapter_mytools;
	private NoScrollGridView mgrid_tools;
	/**
	 * Consecutive Token_error retries; both success branches reset it to 0.
	 */
	private int http_count=0;
	/**
	 * Name of the last request sent ("sign" or "Integral"), the same strings http_Administration
	 * switches on.
	 */
	private String http_flg="";
	
	/**
	 * Lazily creates one shared instance and keeps it until onDestroy sets the static field back
	 * to null.
	 */
	public static Main_MyFragment getInstance() {

		if (myFragment == null) {
			myFragment = new Main_MyFragment();
		}
		return myFragment;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so attributes that need parent layout params are not applied;
		// the lint warning is suppressed above.
		view = inflater.inflate(R.layout.layout_my, null);
		// findview must run before iniDate, because iniDate and the handler use the views it looks
		// up.
		findview(view);
		iniDate();
		return view;
	}
	
	protected void findview(View v){
		img_setting=(ImageView) v.findViewById(R.id.id_my_setting);
		img_mytop=(CircleImageView) v.findViewById(R.id.id_my_mytop);
		img_powerfulbuyer=(ImageView) v.findViewById(R.id.id_my_powerfulbuyer);
		text_membername=(TextView) v.findViewById(R.id.id_my_username);
		text_memberid=(TextView) v.findViewById(R.id.id_my_userid);
		img_sign=(ImageView) v.findViewById(R.id.id_my_sign);
		text_integral=(TextView) v.findViewById(R.id.id_my_integral);
		text_balance=(TextView) v.findViewById(R.id.id_my_balance);
		text_coupon=(TextView) v.findViewById(R.id.id_my_coupon);
		mbtn_order1=(MyImageButton) v.findViewById(R.id.id_my_order1);
		mbtn_order2=(MyImageButton) v.findViewById(R.id.id_my_order2);
		mbtn_order3=(MyImageButton) v.findViewById(R.id.id_my_order3);
		mbtn_order4=(MyImageButton) v.findViewById(R.id.id_my_order4);
		mbtn_order5=(MyImageButton) v.findViewById(R.id.id_my_order5);
		text_beAll=(TextView) v.findViewById(R.id.id_my_ordernum1);
		text_bePaid=(TextView) v.findViewById(R.id.id_my_ordernum2);
		text_beSend=(TextView) v.findViewById(R.id.id_my_ordernum3);
		text_beReceive=(TextView) v.findViewById(R.id.id_my_ordernum4);
		text_beService=(TextView) v.findViewById(R.id.id_my_ordernum5);
		mgrid_tools=(NoScrollGridView) v.findViewById(R.id.id_my_toolsgridview);
	}
	
	/**
	 * Sets up the wait dialog, the five order buttons and the tools grid, and picks the header
	 * state from Variable.UserToken. setMyTools has to run before loadMyTools, since the adapter
	 * is given the list that setMyTools builds.
	 */
	private void iniDate(){
		myapp=MyApplication.getApplication();
		// Created once here and reused: onClick shows it before a sign-in request, and the
		// Request_Sign and Data_request_failed branches dismiss it.
		dlg=DialogTools.what(getActivity()).WaitDialog("正在签到...", "", false);
		
		SetMyImgBtn(mbtn_order1, R.drawable.ic_order_all, "全部订单");
		SetMyImgBtn(mbtn_order2, R.drawable.ic_order_staypay, "待支付");
		SetMyImgBtn(mbtn_order3, R.drawable.ic_order_pd, "待发货");
		SetMyImgBtn(mbtn_order4, R.drawable.ic_order_staycg, "待收货");
		SetMyImgBtn(mbtn_order5, R.drawable.ic_order_returnbill, "售后");
		
		setMyTools();
		
		loadMyTools();
		
		img_mytop.setBorderWidth(0);
		img_mytop.setBorderColor(Color.parseColor("#eeeeee"));
		
		// An empty user token means logged out, so the header shows the placeholder texts and zero
		// values.
		if (Variable.UserToken.equals("")) {
			noLogin();
		}else{
			trueLogin();
		}
		
		img_setting.setOnClickListener(this);
		img_mytop.setOnClickListener(this);
		img_sign.setOnClickListener(this);
		text_integral.setOnClickListener(this);
		text_balance.setOnClickListener(this);
		text_coupon.setOnClickListener(this);
		mbtn_order1.setOnClickListener(this);
		mbtn_order2.setOnClickListener(this);
		mbtn_order3.setOnClickListener(this);
		mbtn_order4.setOnClickListener(this);
		mbtn_order5.setOnClickListener(this);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every branch runs on the thread whose Looper the Handler was bound to at
			// construction, so it may touch views directly.
			switch (msg.what) {
			case Token_error:
				// Counts one retry. With http_countMax at 3, the first three Token_error messages
				// re-send the request, and the fourth shows the configured toast only if
				// Constant.http_request is true.
				http_count++;
				if (http_count<=Constant.http_countMax) {
					// msg.obj must be the flag String ("sign" or "Integral"); any other value
					// falls through http_Administration and nothing is sent.
					String flg=(String) msg.obj;
					http_Administration(flg);
				}else{
					if (Constant.http_request) {
					showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);	
					}
				}
				break;
			case Request_Sign:
				http_count=0;
				// The reply's "data" member is pulled out first, and the three fields are then
				// read from that inner JSON string.
				String jsonstr=JSONTools.getJsonString((String) msg.obj, "data");
				continue_day=JSONTools.getJsonString(jsonstr, "continue_day");
				integral_num=JSONTools.getJsonString(jsonstr, "integral_num");
				tomorrow_integral=JSONTools.getJsonString(jsonstr, "tomorrow_integral");
				text_integral.setText(integral_num+"\n积分");
				open_Sign();
				// Marks the member as signed in for today, so later clicks only show the "already
				// signed" toast and trueLogin picks the signed-in icon.
				MyApplication.getMember().setIsSign("1");
				dlg.dismiss();
				break;
			case Request_Integral:
				http_count=0;
				String jsonstr_i=JSONTools.getJsonString((String) msg.obj, "data");
				integral_num=JSONTools.getJsonString(jsonstr_i, "integral_num");
				// Each count goes through Integer.parseInt, which throws NumberFormatException if
				// the field is empty or not an integer.
				beAll=Integer.parseInt(JSONTools.getJsonString(jsonstr_i, "beAll"));
				bePaid=Integer.parseInt(JSONTools.getJsonString(jsonstr_i, "bePaid"));
				beSend=Integer.parseInt(JSONTools.getJsonString(jsonstr_i, "beSend"));
				beReceive=Integer.parseInt(JSONTools.getJsonString(jsonstr_i, "beReceive"));
				beComment=Integer.parseInt(JSONTools.getJsonString(jsonstr_i, "beComment"));
				beService=Integer.parseInt(JSONTools.getJsonString(jsonstr_i, "beService"));
				kefuphone=JSONTools.getJsonString(jsonstr_i, "kefuphone");
				wallet=JSONTools.getJsonString(jsonstr_i, "wallet");
				countsCoupon=JSONTools.getJsonString(jsonstr_i, "countsCoupon");
				type=JSONTools.getJsonString(jsonstr_i, "type");
				load_MyInfo();
				break;
			case Data_request_failed:
				dlg.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Maps a flag back to the request that produced it, which is how the Token_error branch
	 * retries without knowing the original call.
	 */
	private void http_Administration(String flg){
		switch (flg) {
		case "sign":
			http_Sign();
			break;
		case "Integral":
			http_Integral();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the sign-in request with both tokens as query parameters; the reply is delivered to
	 * handler as Request_Sign, with http_flg passed along as "sign".
	 */
	private void http_Sign(){
		http_flg="sign";
		String url="https://webapi.shop.example/MineData/signIntegral?";
		String apiToken="&apiToken="+Variable.ApiToken;
		String userToken="&userToken="+Variable.UserToken;
		SendHttp().GetHttpClientRequest(url+apiToken+userToken, handler, Request_Sign,http_flg);
	}
	
	/**
	 * Same as http_Sign, plus the site id from get_Siteid, and the reply is delivered as
	 * Request_Integral.
	 */
	private void http_Integral(){
		http_flg="Integral";
		String url="https://webapi.shop.example/MineData/getMemberIntegral?";
		String apiToken="&apiToken="+Variable.ApiToken;
		String userToken="&userToken="+Variable.UserToken;
		String siteid="&site_id="+get_Siteid();
		SendHttp().GetHttpClientRequest(url+apiToken+userToken+siteid, handler, Request_Integral,http_flg);
	}
	
	/**
	 * Puts the header into its logged-out state: prompt text, default avatar, zero values and all
	 * five order badges hidden.
	 */
	private void noLogin(){
		text_membername.setText(R.string.my_prompt);
		text_memberid.setText(R.string.my_id);
		// Loads the literal "http", so the avatar ends up showing the img_my_touxiang drawable set
		// as placeholder and error image.
		Picasso.with(getActivity()).load("http").fit().centerCrop().
		placeholder(R.drawable.img_my_touxiang).
		error(R.drawable.img_my_touxiang).
		into(img_mytop);
		text_integral.setText("0\n积分");
		text_balance.setText("0\n余额");
		text_coupon.setText("0\n优惠券");
		text_beAll.setVisibility(View.GONE);
		text_bePaid.setVisibility(View.GONE);
		text_beSend.setVisibility(View.GONE);
		text_beReceive.setVisibility(View.GONE);
		text_beService.setVisibility(View.GONE);
	}
	
	/**
	 * Fills the header from the stored member. An avatar that is null or blank after trim is not
	 * loaded, so the view keeps its current image.
	 */
	private void trueLogin(){
		membername=MyApplication.getMember().getName();
		memberid=MyApplication.getMember().getId();
		memberavatar=MyApplication.getMember().getAvatar();
		memberintegral=MyApplication.getMember().getIntegral_num();
		text_membername.setText(membername);
		text_memberid.setText("ID: "+memberid);
		if(memberavatar==null){
			memberavatar="";
		}
		memberavatar=memberavatar.trim();
		if(!memberavatar.equals("")){
			Picasso.with(getActivity()).load(memberavatar).fit().centerCrop().
			placeholder(R.drawable.img_my_touxiang).
			error(R.drawable.img_my_touxiang).
			into(img_mytop);
		}
		// The sign button image reflects getIsSign(): "1" shows the signed-in drawable, and any
		// other value shows the sign-in prompt.
		if (MyApplication.getMember().getIsSign().equals("1")) {
			Picasso.with(getActivity()).load(R.drawable.img_my_signto).fit().centerCrop().into(img_sign);
		}else{
			Picasso.with(getActivity()).load(R.drawable.img_my_sign).fit().centerCrop().into(img_sign);
		}
	}
	
	/**
	 * Builds the eight tools in the fixed order that loadMyTools' switch depends on: wallet 0,
	 * coupons 1, strong buyer 2, address 3, join 4, opinion 5, service 6, invitation 7.
	 */
	private void setMyTools(){
		list=new ArrayList<MyToolsBean>();
		MyToolsBean mt1=new MyToolsBean();
		mt1.setResid(R.drawable.ic_my_wallet);
		mt1.setName("我的钱包");
		list.add(mt1);
		MyToolsBean mt2=new MyToolsBean();
		mt2.setResid(R.drawable.ic_my_coupon);
		mt2.setName("我的优惠券");
		list.add(mt2);
		MyToolsBean mt3=new MyToolsBean();
		mt3.setResid(R.drawable.ic_my_strength);
		mt3.setName("实力买家");
		list.add(mt3);
		MyToolsBean mt4=new MyToolsBean();
		mt4.setResid(R.drawable.ic_my_address);
		mt4.setName("收货地址");
		list.add(mt4);
		MyToolsBean mt5=new MyToolsBean();
		mt5.setResid(R.drawable.ic_my_join);
		mt5.setName("加盟站点");
		list.add(mt5);
		MyToolsBean mt6=new MyToolsBean();
		mt6.setResid(R.drawable.ic_my_opinion);
		mt6.setName("意见建议");
		list.add(mt6);
		MyToolsBean mt7=new MyToolsBean();
		mt7.setResid(R.drawable.ic_my_service);
		mt7.setName("联系客服");
		list.add(mt7);
		MyToolsBean mt8=new MyToolsBean();
		mt8.setResid(R.drawable.ic_my_invitation);
		mt8.setName("邀请有礼");
		list.add(mt8);
	}

	private void loadMyTools() {
		// Every tile id checks isLogin first and opens LoginActivity when it fails; ids outside 0
		// to 7 do nothing.
		adapter_mytools=new MyToolsAdapter(getActivity());
		adapter_mytools.setData(list);
		adapter_mytools.setOnToolsClickListener(new MyToolsAdapter.OnToolsClickListener() {
			
			@Override
			public void onToolsClickListener(int id) {
				switch (id) {
				case 0:
					if (isLogin()) {
						goIntent(MyBalanceActivity.class);
					}else{
						goIntent(LoginActivity.class);
					}
					break;
				case 1:
					if (isLogin()) {
						goIntent(MyCouponActivity.class);
					}else{
						goIntent(LoginActivity.class);
					}
					break;
				case 2:
					if (isLogin()) {
						goIntent(PowerfulBuyerActivity.class);
					}else{
						goIntent(LoginActivity.class);
					}
					break;
				case 3:
					if (isLogin()) {
						goIntent(AddressListActivity.class);
					}else{
						goIntent(LoginActivity.class);
					}
					break;
				case 4:
					if (isLogin()) {
						goIntent(JoinActivity.class);
					}else{
						goIntent(LoginActivity.class);
					}
					break;
				case 5:
					if (isLogin()) {
						goIntent(OpinionActivity.class);
					}else{
						goIntent(LoginActivity.class);
					}
					break;
				case 6:
					if (isLogin()) {
						// kefuphone is empty until a Request_Integral reply has arrived, so the
						// toast covers the time before the summary loads.
						if (kefuphone.equals("")) {
							showToast("请稍后...", Toast.LENGTH_SHORT);
						}else {
							OpenOther.open_Phone(getActivity(), kefuphone);
						}
					}else{
						goIntent(LoginActivity.class);
					}
					break;
				case 7:
					if (isLogin()) {
						goIntent(InvitationActivity.class);
					}else{
						goIntent(LoginActivity.class);
					}
					break;
				default:
					break;
				}
			}
		});
		mgrid_tools.setAdapter(adapter_mytools);
	}
	
	/**
	 * Gives an order button a 70 dip size through dip2px, plus its icon and label, and a gray
	 * 12-unit label.
	 */
	private void SetMyImgBtn(MyImageButton myimgbtn,int resId,String txt){
		myimgbtn.Reset(dip2px(70));
		myimgbtn.setImageResource(resId);
		myimgbtn.setText(txt);
		myimgbtn.setTextColor(getResources().getColor(R.color.color_font_gray_6));
		myimgbtn.setTextSize(12);
	}
	
	/**
	 * Paints the summary reply. Each order badge is hidden at 0, shows the number from 1 to 99,
	 * and shows "99+" above that; for example, 42 gives "42" and 150 gives "99+". The strong-buyer
	 * mark shows only when type is "1".
	 */
	private void load_MyInfo(){
		text_integral.setText(integral_num+"\n积分");
		text_balance.setText(wallet+"\n余额");
		text_coupon.setText(countsCoupon+"\n优惠券");
		if (beAll==0) {
			text_beAll.setVisibility(View.GONE);
		}else if (beAll>99) {
			text_beAll.setVisibility(View.VISIBLE);
			text_beAll.setText("99+");
		}else{
			text_beAll.setVisibility(View.VISIBLE);
			text_beAll.setText(beAll+"");
		}
		if (bePaid==0) {
			text_bePaid.setVisibility(View.GONE);
		}else if (bePaid>99) {
			text_bePaid.setVisibility(View.VISIBLE);
			text_bePaid.setText("99+");
		}else{
			text_bePaid.setVisibility(View.VISIBLE);
			text_bePaid.setText(bePaid+"");
		}
		if (beSend==0) {
			text_beSend.setVisibility(View.GONE);
		}else if (beSend>99) {
			text_beSend.setVisibility(View.VISIBLE);
			text_beSend.setText("99+");
		}else{
			text_beSend.setVisibility(View.VISIBLE);
			text_beSend.setText(beSend+"");
		}
		if (beReceive==0) {
			text_beReceive.setVisibility(View.GONE);
		}else if (beReceive>99) {
			text_beReceive.setVisibility(View.VISIBLE);
			text_beReceive.setText("99+");
		}else{
			text_beReceive.setVisibility(View.VISIBLE);
			text_beReceive.setText(beReceive+"");
		}
		if (beService==0) {
			text_beService.setVisibility(View.GONE);
		}else if (beService>99) {
			text_beService.setVisibility(View.VISIBLE);
			text_beService.setText("99+");
		}else{
			text_beService.setVisibility(View.VISIBLE);
			text_beService.setText(beService+"");
		}
		// type holds "" until a summary reply arrives, so before that the mark is hidden.
		if (type.equals("1")) {
			img_powerfulbuyer.setVisibility(View.VISIBLE);
		}else{
			img_powerfulbuyer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Drops the static instance so getInstance does not hand out a fragment that has been
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		myFragment=null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The summary request goes out first, and its reply lands later in the Request_Integral
		// branch, which paints load_MyInfo over the header set below.
		if(isLogin()){
			http_Integral();
		}
		// The header is always reset to the logged-out state and then refilled from the member
		// when a token exists, so a logout since the last start leaves no stale values.
		noLogin();
		if (!Variable.UserToken.equals("")) {
			trueLogin();
		}
	}

	@Override
	public void onClick(View v) {
		// Every handled view needs login and opens LoginActivity otherwise; the five order buttons
		// also set the static OrderListActivity.typeid before starting it.
		switch (v.getId()) {
		case R.id.id_my_setting:
			if(isLogin()){
				goIntent(SettingActivity.class);
			}else{
				goIntent(LoginActivity.class);
			} 
			break;
		case R.id.id_my_mytop:
			if(isLogin()){
				goIntent(MemberInfoActivity.class);
			}else{
				goIntent(LoginActivity.class);
			} 
			break;
		case R.id.id_my_sign:
			if(isLogin()){
				// Signing in twice in one day is blocked here using the member flag, before any
				// request is sent.
				if (MyApplication.getMember().getIsSign().equals("1")) {
					showToast("今日已签到", Toast.LENGTH_SHORT);
				}else{
					// The wait dialog is shown before the request, and a Request_Sign or
					// Data_request_failed reply dismisses it.
					dlg.show();
					http_Sign();
				}
			}else{
				goIntent(LoginActivity.class);
			} 
			break;
		case R.id.id_my_integral:
			if(isLogin()){
				goIntent(IntegralActivity.class);
			}else{
				goIntent(LoginActivity.class);
			} 
			break;
		case R.id.id_my_balance:
			if(isLogin()){
				goIntent(MyBalanceActivity.class);
			}else{
				goIntent(LoginActivity.class);
			} 
			break;
		case R.id.id_my_coupon:
			if(isLogin()){
				goIntent(MyCouponActivity.class);
			}else{
				goIntent(LoginActivity.class);
			} 
			break;
		case R.id.id_my_order1:
			if(isLogin()){
				// typeid runs from "0" to "4" in the same order as the buttons: all, to pay, to
				// send, to receive, after-sale.
				OrderListActivity.typeid="0";
				goIntent(OrderListActivity.class);
			}else{
				goIntent(LoginActivity.class);
			} 
			break;
		case R.id.id_my_order2:
			if(isLogin()){
				OrderListActivity.typeid="1";
				goIntent(OrderListActivity.class);
			}else{
				goIntent(LoginActivity.class);
			} 
			break;
		case R.id.id_my_order3:
			if(isLogin()){
				OrderListActivity.typeid="2";
				goIntent(OrderListActivity.class);
			}else{
				goIntent(LoginActivity.class);
			} 
			break;
		case R.id.id_my_order4:
			if(isLogin()){
				OrderListActivity.typeid="3";
				goIntent(OrderListActivity.class);
			}else{
				goIntent(LoginActivity.class);
			} 
			break;
		case R.id.id_my_order5:
			if(isLogin()){
				OrderListActivity.typeid="4";
				goIntent(OrderListActivity.class);
			}else{
				goIntent(LoginActivity.class);
			} 
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the sign-in result in a centered, cancelable 280x300 dip dialog, using continue_day,
	 * integral_num and tomorrow_integral from the reply just handled.
	 */
	@SuppressLint("InflateParams")
	private void open_Sign(){
		final Dialog dlg_sign=new Dialog(getActivity(), R.style.SelectDialog);
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.view_my_sign, null);
		TextView text_day=(TextView) view.findViewById(R.id.id_mysign_day);
		TextView text_explain=(TextView) view.findViewById(R.id.id_mysign_explain);
		TextView text_agree=(TextView) view.findViewById(R.id.id_mysign_agree);
		
        dlg_sign.setContentView(view);
        dlg_sign.setCanceledOnTouchOutside(true);  
        dlg_sign.setCancelable(true);
        
        Window dialogWindow=dlg_sign.getWindow();
        // The size is set on the window's attributes after setContentView, and setAttributes
        // applies the change.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = dip2px(280); 
        lp.height = dip2px(300);  
        dialogWindow.setAttributes(lp);
        
        text_day.setText("已连续签到"+continue_day+"天");
        text_explain.setText("获得"+integral_num+"积分,明天签到可获得"+tomorrow_integral+"积分\n在(我的-积分)中查看");
        
        text_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming swaps the sign button to the signed-in image; cancelling by an
				// outside touch or back closes the dialog without that swap, so the image updates
				// on the next trueLogin.
				Picasso.with(getActivity()).load(R.drawable.img_my_signto).fit().centerCrop().into(img_sign);
				dlg_sign.dismiss();
			}
		});
        
        dlg_sign.show();
	}
}
