/*
 * Hosts the app's main screen, where a bottom menu of four image buttons and an information icon
 * swap fragments into one frame layout and recolor the menu by choosing "a" or "b" drawables. At
 * startup it requests an API token, restores a saved user token from shared preferences and logs
 * in with it, checks the app version and starts a location request. Network replies arrive on one
 * Handler and are keyed by the codes below. Login replies update the global Variable fields and
 * preferences, and version replies drive the update prompt and the index coupon load. Location
 * results write coordinates to Variable and tell the index and class fragments to load their data.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.lanvovik.bean.APPBean;
import com.lanvovik.bean.MemberBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.MyApplication;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.fragment.Main_CartFragment;
import com.lanvovik.fragment.Main_ClassFragment;
import com.lanvovik.fragment.Main_IndexFragment;
import com.lanvovik.fragment.Main_InformationFragment;
import com.lanvovik.fragment.Main_MyFragment;
import com.lanvovik.myview.MyImageButton;
import com.lanvovik.tools.ALocationClientFactory;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.DynamicPermissions;
import com.lanvovik.tools.JSONTools;
import com.lanvovik.tools.UpdatePrompt;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener,ActivityCompat.OnRequestPermissionsResultCallback{
	
	/**
	 * These codes are passed along with handler to the requests and to UpdatePrompt, and they are
	 * read back in handleMessage as msg.what, so every value must stay distinct.
	 */
	public static final int Request_login = 10001;//Token登录成功后返回的数据
	public static final int Request_AppVersion = 10002;//版本更新返回数据
	public static final int Token_error = -1;//Token固定值返回失败的编号
	public static final int Data_request_failed = 99;//请求数据失败
	public static final int UpdatePrompt_done = 10003;//版本更新提示结束后的回调
	private MyImageButton btn_menuindex,btn_menuclass,btn_menucart,btn_menumy;
	private ImageView btn_information;
	private TextView text_cartnum;
	/**
	 * Filled by is_UserToken from shared preferences and sent as the login parameter; an empty
	 * value means no saved login.
	 */
	private String userToken = "";
	private MemberBean member; //用户对象
	/**
	 * Time of the last Back press that showed the exit toast; it starts at zero, so the first
	 * press always shows the toast because the current time minus 0 is far above 2000.
	 */
	private long mExitTime;
	private APPBean bean_app;
	/**
	 * Counts Token_error retries for both request kinds together; it is only incremented in this
	 * class, so Constant.http_countMax limits retries for the whole life of the activity.
	 */
	private int http_count = 0;//请求失败后的重试次数
	/**
	 * Holds the kind of the last request sent ("login" or "app"); each request carries it, and
	 * Token_error messages bring it back in msg.obj so the request can be resent.
	 */
	private String http_flg = "";
	private MyApplication myapp;
	
	/**
	 * Each fragment comes from getInstance() once and the same object is reused on every menu
	 * switch.
	 */
	private Main_IndexFragment IndexFragment;
	private Main_ClassFragment ClassFragment;
	private Main_InformationFragment InformationFragment;
	private Main_CartFragment CartFragment;
	private Main_MyFragment MyFragment;
	
	/**
	 * Wait dialog that http_AppVersion shows; it is dismissed on the version reply or on
	 * Data_request_failed.
	 */
	private Dialog dlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findview();
		iniDate();
	}

	@Override
	protected void findview() {
		btn_menuindex = (MyImageButton)findViewById(R.id.id_mainmenu_index);
		btn_menuclass = (MyImageButton)findViewById(R.id.id_mainmenu_class);
		btn_information = (ImageView)findViewById(R.id.id_mainmenu_information);
		btn_menucart = (MyImageButton)findViewById(R.id.id_mainmenu_cart);
		btn_menumy = (MyImageButton)findViewById(R.id.id_mainmenu_my);
		text_cartnum = (TextView)findViewById(R.id.id_mainmenu_cartnum);
	}

	@Override
	protected void iniDate() {
		// Stores the cart badge view in Variable so code outside this activity can reach it.
		Variable.text_cartcount = text_cartnum;
		
		myapp = MyApplication.getApplication();
		
		// The dialog must exist before http_AppVersion runs further down, because that method
		// calls dlg.show().
		dlg = DialogTools.what(this).WaitDialog("正在加载...", "", false);
		
		// The client must be created before start_Location or onRequestPermissionsResult use it,
		// and this activity receives its results in onLocationChanged.
		locationClient = ALocationClientFactory.createLocationClient(this,ALocationClientFactory.createOnceOption(),this);
		
		//获取ApiToken
		SendHttp().GetToken();
		
		//是否存在UserToken
		if(is_UserToken())
		{
			//获取用户信息
			member = get_Userinfo();
			// The saved member supplies the token, site and cart count right away, before
			// http_Login refreshes them from the server.
			MyApplication.setMember(member);
			Variable.UserToken = member.getUserToken();
			Variable.site_id = member.getSite_id();
			String countstr = member.getCart_count();
			update_CartCount(countstr);
			http_Login();
		}
		
		// The version check runs whether or not a user token was found.
		http_AppVersion();
		start_Location();
		
		//主菜单按钮事件监听绑定
		SetMyImgBtn(btn_menuindex, R.drawable.ic_mainmenu_indexa, "首页");
		SetMyImgBtn(btn_menuclass, R.drawable.ic_mainmenu_classa, "分类");
		SetMyImgBtn(btn_menucart, R.drawable.ic_mainmenu_carta, "购物车");
		SetMyImgBtn(btn_menumy, R.drawable.ic_mainmenu_mya, "我的");
		btn_information.setImageResource(R.drawable.ic_mainmenu_informationa);
		
		
		btn_menuindex.setOnClickListener(this);
		btn_menuclass.setOnClickListener(this);
		btn_information.setOnClickListener(this);
		btn_menucart.setOnClickListener(this);
		btn_menumy.setOnClickListener(this);
		
		
		IndexFragment = Main_IndexFragment.getInstance();
		ClassFragment = Main_ClassFragment.getInstance();
		InformationFragment = Main_InformationFragment.getInstance();
		CartFragment = Main_CartFragment.getInstance();
		MyFragment = Main_MyFragment.getInstance();
		
		//实现接口
		IndexFragment.setOnIndexClickListener(new Main_IndexFragment.OnIndexClickListener() {
			
			// When a category is clicked on the index page, the static classid read by the class
			// fragment is set first, then the class tab is opened as if its button were tapped.
			@Override
			public void onClassClickListener(String classid) {
				//点击分类转到分类界面
				Main_ClassFragment.classid = classid;
				go_Class();
			}
		});
		
		// Index is the starting tab, and go_Index also highlights its button.
		go_Index();

	}
	
	//定位服务
	private AMapLocationClient locationClient;
	private void start_Location()
	{
		// Location starts here only when this check passes; otherwise it starts only from
		// onRequestPermissionsResult with request code 3 after a grant.
		if(DynamicPermissions.Permissions_Location(this))
			locationClient.startLocation();// 启动定位
	}
	
	/**
	 *是否存在UserToken
	 */
	public boolean is_UserToken()
	{
		// This also caches the token in userToken for http_Login; a missing key yields "", which
		// returns false.
		userToken = getSharedPreferences(Constant.DB_name, MODE_PRIVATE).getString("userToken", "");
		if(userToken.equals(""))
			return false;
		else
			return true;
	}
	
	/**
	 *持久化保存UserToken
	 */
	private void save_UserToken()
	{
		// The token is always overwritten, but siteid is written only when none is stored yet, so
		// an existing site value survives later logins.
		SharedPreferences sp = getSharedPreferences(Constant.DB_name,MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit();
		//存入数据
		editor.putString("userToken", member.getUserToken());
		if(sp.getString("siteid", "").equals(""))
			editor.putString("siteid", member.getSite_id());
		//提交保存数据
		editor.commit();

	}
	
	/**
	 *方法功能：http请求管理
	 */				
	private void http_Administration(String flg)
	{
		// Called from the retry path with the flag taken from msg.obj; a flag other than "login"
		// or "app" is dropped without a retry.
		switch (flg) {
		case "login":
			http_Login();
			break;
		case "app":
			http_AppVersion();
			break;
		default:
			break;
		}
	}
	
	/**
	 *方法功能：登录
	 */
	private void http_Login()
	{
		// http_flg is set before sending so that a Token_error reply can name this request for a
		// retry.
		http_flg = "login";
		String url = "https://webapi.shop.example/member/memberLogin?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", userToken);
		SendHttp().PostHttpClientRequest(url, params, handler, Request_login,http_flg);
	}
	
	/**
	 *方法功能：版本更新
	 */
	private void http_AppVersion()
	{
		// The dialog stays up until a Request_AppVersion or Data_request_failed message arrives.
		dlg.show();
		http_flg = "app";
		String url = "https://webapi.shop.example/system/getVersion?";
		String params = "&apiToken=" + Variable.ApiToken;
		SendHttp().GetHttpClientRequest(url+params+"&type=android",handler, Request_AppVersion,http_flg);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs there and may touch views and fragments.
	 */
	Handler handler = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg)
	    {
	    	String jsonstr;
	    	switch (msg.what) {
	    	case Data_request_failed:
	    		dlg.dismiss();
				break;
			case Request_login:
				jsonstr = (String)msg.obj;
				member = JSONTools.getMember(jsonstr);
				MyApplication.setMember(member);
				// A null token means the reply carried no logged-in user; the member is still
				// stored in MyApplication, but the globals, the preferences and the avatar are
				// left unchanged.
				if(member.getUserToken() != null)
				{
					//增加内存中UserToken
					Variable.UserToken = member.getUserToken();
					Variable.site_id = member.getSite_id();
					String countstr = member.getCart_count();
					update_CartCount(countstr);
					//持久化保存UserToken
					save_UserToken();
					//写入用户信息（头像）
					set_Userinfo(member);
				}
				break;
			case Request_AppVersion:			
				jsonstr = (String)msg.obj;
				bean_app = JSONTools.getAPPBean(jsonstr);
				// When this returns true, coupons load here; otherwise they load on
				// UpdatePrompt_done. The over_indexiscoupon check is what stops a second load.
				boolean isLatest = UpdatePrompt.what(MainActivity.this).is_Latest(bean_app,handler,UpdatePrompt_done);
				if(isLatest)
				{
					Variable.over_isVersion = true;
					if(Variable.over_indexiscoupon == false)
					{
						IndexFragment.load_Coupon();
					}
				}
				dlg.dismiss();
				break;
			case UpdatePrompt_done:
				// Reached after the update prompt ends; the same over_indexiscoupon check as in
				// the version reply keeps coupons from loading twice.
				if(Variable.over_indexiscoupon == false)
				{
					IndexFragment.load_Coupon();
				}
				break;
	    	
	    	//请求失败
	        case Token_error:
	        	// If http_countMax were 3, the first three failures would resend the request and
	        	// the fourth would show the toast, but only when Constant.http_request is set.
	        	http_count++;
	        	if(http_count <= Constant.http_countMax)
	        	{
	        		String flg = (String)msg.obj;
	        		http_Administration(flg);
	        	}else
	        	{
	        		if(Constant.http_request)
	        			showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
	        	}
	        	break;
	        }
	    	
	    }
	};
	
	/**
	 *方法功能：获取当前位置
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		//获取定位类型、定位错误返回码
		if(null != aMapLocation && aMapLocation.getErrorCode() == 0)
		{	
			// On success, the coordinates and a district, street and number address go to Variable
			// and set_Location, and then the fragments reload their data.
			double latitudex = aMapLocation.getLatitude();
			double longitudex = aMapLocation.getLongitude();
			Variable.latitude = latitudex;
			Variable.longitude = longitudex;
			Variable.addresstxt = aMapLocation.getDistrict()+aMapLocation.getStreet()+aMapLocation.getStreetNum();
			set_Location(
					latitudex+"",
					longitudex+"",
					Variable.addresstxt
			);
			IndexFragment.is_Date();
			// ClassFragment is refreshed only when it is added, because it may not have been shown
			// yet.
			if(ClassFragment.isAdded())
				ClassFragment.is_Date();
		}else
		{
			// On a null result or an error code, both fragments get their static is_Location flag
			// set and still load their data, while set_Location stores zero coordinates with a
			// fixed city name.
			Main_IndexFragment.is_Location = true;
			Main_ClassFragment.is_Location = true;
			IndexFragment.is_Date();
			if(ClassFragment.isAdded())
				ClassFragment.is_Date();
			set_Location("0","0","上海市");
		}
	}
	
	/**
	 *方法功能：设置菜单按钮事件信息绑定
	 * @param resId:按钮资源id
	 * @param txt:按钮文字
	 */
	private void SetMyImgBtn(MyImageButton myimgbtn,int resId,String txt)
	{
		// Each call resets the size to 60dp in pixels, the theme color and 12 text size, so the
		// same helper draws both the selected "b" and the unselected "a" states.
		myimgbtn.Reset(dip2px(60.0F));
		myimgbtn.setImageResource(resId);
		myimgbtn.setText(txt);
		myimgbtn.setTextColor(getResources().getColor(R.color.color_theme_green));
		myimgbtn.setTextSize(12.0F);
	}
	
	/**
	 *方法功能：添加一个带回退的Fragment
	 * @param fragment:Fragment
	 * @param tag：回退标记
	 */
	protected void addFragment(Fragment fragment,String tag)
	{   
		FragmentManager fm = getFragmentManager(); 
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// replace removes whatever fragment is in the frame, and addToBackStack lets Back undo the
		// switch.
		fragmentTransaction.replace(R.id.id_main_framelayout,fragment);
		fragmentTransaction.addToBackStack(tag);//addToBackStack():加入回退栈,不设置：表示不带回退，设置：如果参数为空表示3.0特性（栈顶），非空表示特定回退
		fragmentTransaction.commit();
	}
	
	/**
	 *方法功能：添加一个不带回退的Fragment
	 * @param fragment:Fragment
	 */
	protected void addFragment(Fragment fragment)
	{   
		// With no back stack entry, Back cannot return to the fragment that was replaced.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.id_main_framelayout,fragment);
		fragmentTransaction.commit();
	}
	
	/**
	 *方法功能：回退管理（特定）
	 * @param tag:回退标记
	 */
    protected void funcPopBackStack(String tag){
    	
    	getFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);/*移除回退栈内所有包含指定标记tag的fragment,
					FragmentManager.POP_BACK_STACK_INCLUSIVE包括
					FragmentManager.POP_BACK_STACK_NON_INCLUSIVE不包括*/
    }
    
    
    /**
	 *方法功能：回退管理
     * @param tag:回退标记
     */
    protected void PopBackStack(String tag){
    	// With flags 0 the stack pops down to the newest entry with this tag and keeps that entry.
    	getFragmentManager().popBackStack(tag,0);
    }
    
    /**
	 *方法功能：清理回退队列
     */
    protected void ClearBackStack(){
    	    // The count is read once before the loop; popBackStack is asynchronous, so the loop
    	    // queues one pop for each entry.
    	    int backStackCount = getFragmentManager().getBackStackEntryCount();
    	    for (int i = 0; i < backStackCount; i++) {
    	    	getFragmentManager().popBackStack();
    	    }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_mainmenu_index:
			go_Index();
			break;
		case R.id.id_mainmenu_class:
			go_Class();
			break;
		case R.id.id_mainmenu_information:
			// The information tab leaves every menu button in its unselected "a" state, including
			// its own icon.
			SetMyImgBtn(btn_menuindex, R.drawable.ic_mainmenu_indexa, "首页");
			SetMyImgBtn(btn_menuclass, R.drawable.ic_mainmenu_classa, "分类");
			SetMyImgBtn(btn_menucart, R.drawable.ic_mainmenu_carta, "购物车");
			SetMyImgBtn(btn_menumy, R.drawable.ic_mainmenu_mya, "我的");
			btn_information.setImageResource(R.drawable.ic_mainmenu_informationa);
			addFragment(InformationFragment,"InformationFragment");
			break;
		case R.id.id_mainmenu_cart:
			// goLoginIfLoggedOut() returns true when no user is logged in and it has already opened
			// LoginActivity, so the cart opens only for a logged-in user.
			if(!goLoginIfLoggedOut())
			{
				SetMyImgBtn(btn_menuindex, R.drawable.ic_mainmenu_indexa, "首页");
				SetMyImgBtn(btn_menuclass, R.drawable.ic_mainmenu_classa, "分类");
				SetMyImgBtn(btn_menucart, R.drawable.ic_mainmenu_cartb, "购物车");
				SetMyImgBtn(btn_menumy, R.drawable.ic_mainmenu_mya, "我的");
				btn_information.setImageResource(R.drawable.ic_mainmenu_informationa);
				addFragment(CartFragment,"CartFragment");
			}
			break;
		case R.id.id_mainmenu_my:
				// Unlike the cart, the my tab opens without a login check.
				SetMyImgBtn(btn_menuindex, R.drawable.ic_mainmenu_indexa, "首页");
				SetMyImgBtn(btn_menuclass, R.drawable.ic_mainmenu_classa, "分类");
				SetMyImgBtn(btn_menucart, R.drawable.ic_mainmenu_carta, "购物车");
				SetMyImgBtn(btn_menumy, R.drawable.ic_mainmenu_myb, "我的");
				btn_information.setImageResource(R.drawable.ic_mainmenu_informationa);
				addFragment(MyFragment,"MyFragment");
			break;
		default:
			break;
		}
	}
	
	//去首页
	private void go_Index()
	{
		SetMyImgBtn(btn_menuindex, R.drawable.ic_mainmenu_indexb, "首页");
		SetMyImgBtn(btn_menuclass, R.drawable.ic_mainmenu_classa, "分类");
		SetMyImgBtn(btn_menucart, R.drawable.ic_mainmenu_carta, "购物车");
		SetMyImgBtn(btn_menumy, R.drawable.ic_mainmenu_mya, "我的");
		btn_information.setImageResource(R.drawable.ic_mainmenu_informationa);
		addFragment(IndexFragment,"IndexFragment");
	}
	
	//去分类
	private void go_Class()
	{
		SetMyImgBtn(btn_menuindex, R.drawable.ic_mainmenu_indexa, "首页");
		SetMyImgBtn(btn_menuclass, R.drawable.ic_mainmenu_classb, "分类");
		SetMyImgBtn(btn_menucart, R.drawable.ic_mainmenu_carta, "购物车");
		SetMyImgBtn(btn_menumy, R.drawable.ic_mainmenu_mya, "我的");
		btn_information.setImageResource(R.drawable.ic_mainmenu_informationa);
		addFragment(ClassFragment,"ClassFragment");
	}
	
	
	
	/**
	 *方法功能：未登录时跳转登录界面并返回true
	 */
	private boolean goLoginIfLoggedOut()
	{
		// An empty Variable.UserToken means no one is logged in; it is set from the saved member
		// at startup or from a login reply.
		if(Variable.UserToken.equals(""))
		{
			goIntent(LoginActivity.class);
			return true;
		}
		return false;
	}
	
	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case 3:
			// Only request code 3 is handled, and only a granted first permission starts the
			// client created in iniDate.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//允许
				// 启动定位
				locationClient.startLocation();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
        //判断是否是点击返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{ 
            //判断时间间隔是否大于2秒
            if ((System.currentTimeMillis() - mExitTime) > 2000) 
            { 
                //提示用户
            	showToast("再按一次退出程序", Toast.LENGTH_SHORT);
                //更新mExitTime
                mExitTime = System.currentTimeMillis();
            } else 
            {
            	onDestroy();
                //退出程序
                finish();
                System.exit(0);
            }
            handled = true;
        } else 
        {
        	// Keys other than Back go to the default handling.
        	handled = super.onKeyDown(keyCode, event);
        }
		return handled;
	}

}
