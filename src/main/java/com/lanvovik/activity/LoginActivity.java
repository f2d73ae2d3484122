/*
 * Runs a phone-plus-SMS-code login screen that can also sign in through WeChat via ShareSDK. Text
 * watchers fill mobile and code only at lengths 11 and 6, and the login button becomes clickable
 * only when both are set. Each request records a tag in http_flg and replies to the shared
 * handler; a Token_error reply is retried by that tag up to Constant.http_countMax times. A
 * successful reply is parsed into a MemberBean, copied into Variable and preferences, and the
 * activity finishes; a third-party reply carrying a message retitles the screen so the next login
 * sends the WeChat identity with phone and code.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lanvovik.bean.MemberBean;
import com.lanvovik.config.Constant;
import com.lanvovik.config.MyApplication;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.JSONTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener {
	private LinearLayout ly_return;
	private TextView text_sendcode, text_login, text_title;
	private EditText edit_phone, edit_code;
	private ImageView img_bg, img_otherlogin;
	/**
	 * An empty string means the matching input is not at its required length (11 for mobile, 6 for
	 * code).
	 */
	private String mobile="", code="";
	private boolean countingDown = false;
	/* 第三方登录信息 */
	private String open_id="",name="",avatar="",sex="";
	/**
	 * Set once a third-party reply asks for more info; from then on the login button calls
	 * http_LoginOther instead of http_Login.
	 */
	private boolean is_other=false;
	/**
	 * Counts consecutive Token_error replies; any successful login reply resets it to 0.
	 */
	private int http_count = 0;
	/**
	 * Tag of the last request, handed to the HTTP helper so a Token_error message carries it back
	 * in msg.obj.
	 */
	private String http_flg="";
	/* handle message */
	public final static int Request_login = 10001, Request_sendcode = 10002,
			Request_loginother = 10003, Token_error = -1,
			Data_request_failed = 99;
	private Dialog dlg;
	private MyApplication myapp;
	private MemberBean member;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Request_login:
				http_count = 0;
				String jsonstr = (String) msg.obj;
				login_Success(jsonstr);
				break;
			case Request_loginother:
				http_count = 0;
				String jsonstr_o = (String) msg.obj;
				// Looks up data.message in the reply: empty is treated as a completed login, and
				// any text routes to the complete-info step.
				String message=JSONTools.getJsonString(JSONTools.getJsonString(jsonstr_o, "data"), "message");
				if(message.equals(""))
				{
					login_Success(jsonstr_o);
				}
				else
				{
					login_CompleteInfo();
				}
				break;
			case Data_request_failed:
				dlg.dismiss();
				break;
			case Token_error:
				http_count++;
				// With a limit of 3, errors one to three retry and the fourth stops; the toast
				// shows only when Constant.http_request is set.
				if (http_count <= Constant.http_countMax) {
					String flg = (String) msg.obj;
					http_Administration(flg);
				} else
					if (Constant.http_request) {
						showToast(Constant.http_requestcontext,
								Toast.LENGTH_SHORT);
					}
				break;

			default:
				break;
			}

		}
	};

	/* 登录成功更新数据 */
	private void login_Success(String jsonstr) {
		member = JSONTools.getMember(jsonstr);
		MyApplication.setMember(member);
		// The token and site id are published and saved only when the reply carried a token; the
		// dialog closes and the activity finishes either way.
		if (member.getUserToken() != null) {
			Variable.UserToken = member.getUserToken();
			Variable.site_id = member.getSite_id();
			//更新购物车数量
			String countstr=member.getCart_count();
			update_CartCount(countstr);
			save_UserToken();
			set_Userinfo(member);
		}
		dlg.dismiss();
		this.finish();
	}
	//登录异常
	private void login_CompleteInfo()
	{
		/* 转入完善信息 */
		text_title.setText("完善信息");
		img_otherlogin.setVisibility(View.GONE);
		is_other=true;
		dlg.dismiss();
	}
	/* 保存用户登陆信息 */
	private void save_UserToken() {
		SharedPreferences sp = getSharedPreferences(Constant.DB_name, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userToken", member.getUserToken());
		// An existing site id is kept, so only the first login writes one, while the token is
		// overwritten every time.
		String siteid = sp.getString("siteid", "");
		if (siteid.equals("")) {
			editor.putString("siteid", member.getSite_id());
		}
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		findview();
		iniDate();
	}

	@Override
	protected void findview() {
		img_bg = (ImageView) findViewById(R.id.id_login_bg);
		ly_return = (LinearLayout) findViewById(R.id.id_login_return);
		edit_phone = (EditText) findViewById(R.id.id_login_phoneedit);
		edit_code = (EditText) findViewById(R.id.id_login_codeedit);
		text_sendcode = (TextView) findViewById(R.id.id_login_sendcode);
		text_login = (TextView) findViewById(R.id.id_login_loginbtn);
		img_otherlogin = (ImageView) findViewById(R.id.id_login_otherlogin);
		text_title = (TextView) findViewById(R.id.id_login_title);
	}

	@SuppressLint("NewApi")
	@Override
	protected void iniDate() {
		myapp = MyApplication.getApplication();
		// Created once and shared by the phone and WeChat flows; each path that ends a request
		// dismisses it.
		dlg = DialogTools.what(this).WaitDialog("正在登录...", "", false);
		RelativeLayout.LayoutParams lp_img = (RelativeLayout.LayoutParams) img_bg
				.getLayoutParams();
		lp_img.width = getPhoneXY()[0];
		// Keeps a 75:88 width-to-height ratio at full screen width; for example, 750 px wide gives
		// 880 px high.
		lp_img.height = getPhoneXY()[0] * 88 / 75;
		ly_return.setOnClickListener(this);
		text_sendcode.setOnClickListener(this);
		img_otherlogin.setOnClickListener(this);

		edit_phone.addTextChangedListener(phonetextWatcher);
		edit_code.addTextChangedListener(codetextWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_login_return:
			this.finish();
			break;
		case R.id.id_login_sendcode:
			// Because mobile is non-empty only at exactly 11 characters, this length test is the
			// whole phone check.
			if (mobile.length() == 11) {
				// Ignored while the 60-second countdown runs, so a new code can't be requested
				// until it ends.
				if (!countingDown) {
					http_SendCode();
					downTimer.start();
				}
			} else {
				showToast("手机号格式不正确", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.id_login_loginbtn:
			if (mobile.length() == 11) {// 判断手机号是否正确
				// Dismissed later by login_Success, login_CompleteInfo or a Data_request_failed
				// message.
				dlg.show();
				if(is_other)
				{
					http_LoginOther();
				}
				else
				{
					http_Login();
				}
				
			} else {
				showToast("手机号格式不正确", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.id_login_otherlogin:
			if (LoginActivity.isWeixinAvilible(this)) {
				login_Wx();
			} else {
				showToast("尚未检测到相关客户端，登陆失败", Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			// Scans every installed package for the WeChat client's package name.
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}

		return false;
	}
	private void http_Administration(String http_flg)
	{
		// The cases match the tags that http_Login, http_LoginOther and http_SendCode store in
		// http_flg.
		switch (http_flg) {
		case "login":
			http_Login();
			break;
		case "other":
			http_LoginOther();
			break;
		case "sendcode":
			http_SendCode();
			break;
		}
	}
	private void http_Login() {
		http_flg="login";
		String url = "https://webapi.shop.example/member/memberLogin?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("mobile", mobile);
		params.put("code", code);
		SendHttp().PostHttpClientRequest(url, params, handler, Request_login,
				http_flg);
		

	}

	private void http_SendCode() {
		http_flg="sendcode";
		String url = "https://webapi.shop.example/system/getMobileCode?";
		String str_token = "&apiToken="
				+ Variable.ApiToken;
		String str_mobile = "&mobile=" + mobile;
		// The reply arrives as what 0, which falls to the handler's default case; only a
		// Token_error reply triggers a retry.
		SendHttp().GetHttpClient(url + str_token + str_mobile, handler,
				0,http_flg);

	}

	/* 第三方登陆 */
	private void http_LoginOther() {
		http_flg="other";
		String url="https://webapi.shop.example/member/memberThirdLogin?";
		Map<String, String> params=new HashMap<String, String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("open_id", open_id);
		params.put("name", name);
		params.put("avatar", avatar);
		params.put("sex", sex);
		// Phone and code are added only once a valid 11-digit phone was typed, for example after
		// switching to complete-info mode.
		if(!mobile.equals(""))
		{
			params.put("mobile", mobile);
			params.put("code", code);
		}
		SendHttp().PostHttpClientRequest(url, params, handler, Request_loginother,http_flg);
	}
	/* 获取验证码时改变按钮状态 */
	private CountDownTimer downTimer = new CountDownTimer(60 * 1000, 1000) {

		@Override
		public void onTick(long arg0) {
			// Set on each tick rather than before start(), so it turns true with the first tick
			// and false again in onFinish.
			countingDown = true;
			text_sendcode.setText(arg0 / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			countingDown = false;
			text_sendcode.setText("重新发送");
		}
	};
	/* 输入法监听与登录状态 */
	private void update_LoginButton() {
		// Clearing the listener, not only restyling, makes taps on the greyed button do nothing.
		if (mobile.equals("") || code.equals("")) {
			text_login
					.setBackgroundResource(R.drawable.drawable_login_button_style1);
			text_login.setOnClickListener(null);
		} else {
			text_login
					.setBackgroundResource(R.drawable.drawable_login_button_style2);
			text_login.setOnClickListener(this);
		}
	}

	/* 监听电话输入框 */
	private TextWatcher phonetextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			if (arg0.length() == 11) {
				// Focus moves to the code field as soon as the eleventh character is entered.
				setEditFocus(edit_code);
				mobile = arg0.toString();
			} else
				mobile = "";
			update_LoginButton();
		}
	};

	/* 监听验证码输入框 */
	private TextWatcher codetextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Any length other than 6 clears code, which disables the login button again.
			if (arg0.length() == 6) {
				code = arg0.toString();
			} else
				code = "";

			update_LoginButton();
		}
	};

	/* 微信授权登陆 */
	private void login_Wx() {
		dlg.show();
		Platform wxfriend = ShareSDK.getPlatform(Wechat.NAME);
		wxfriend.setPlatformActionListener(this);
		// A saved authorization is removed first, so each tap goes through WeChat authorization
		// again and reaches onComplete with fresh profile data.
		if (wxfriend.isAuthValid()) {
			wxfriend.removeAccount(true);
		}
		wxfriend.SSOSetting(false);
		wxfriend.showUser(null);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		showToast("取消登录", Toast.LENGTH_SHORT);
		dlg.dismiss();
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		name = arg0.getDb().getUserName();
		avatar = arg0.getDb().getUserIcon();
		sex = arg0.getDb().getUserGender();
		// The profile store supplies name, icon and gender, while open_id comes from the unionid
		// entry of the returned user map.
		open_id = (String) arg2.get("unionid");
		http_LoginOther();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		showToast("登录失败", Toast.LENGTH_SHORT);
		dlg.dismiss();
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// On a press, the keyboard is hidden when isShouldHideInput approves the focused view and
		// touch; other events go straight to the window and fall back to onTouchEvent when it
		// leaves them unhandled.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isShouldHideInput(view, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
				}
			}
			ret = super.dispatchTouchEvent(ev);
		} else if (getWindow().superDispatchTouchEvent(ev)) {
			ret = true;
		} else {
			ret = onTouchEvent(ev);
		}
		return ret;
	}
}
