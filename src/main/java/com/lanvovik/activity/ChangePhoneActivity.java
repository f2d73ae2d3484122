/*
 * Lets a signed-in member bind a new mobile number with an SMS code. The two text watchers keep
 * mobile and code filled only while their fields hold exactly 11 and 6 characters, and
 * update_SubmitButton enables saving only when both are set. Sending a code starts a 60-second
 * countdown that blocks repeat sends, and saving shows a wait dialog while the change is posted.
 * Replies reach handler by request code, and a token error resends whichever request http_flg
 * names, up to Constant.http_countMax times.
 */
package com.lanvovik.activity;

import android.app.Dialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.config.Constant;
import com.lanvovik.config.MyApplication;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.tools.DialogTools;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
	
	public static final int Token_error=-1;
	public static final int Request_update=10001;
	public static final int Request_sendcode=10002;
	
	public static final int Data_request_failed=99;
	
	private MyApplication myapp;
	private ImageView img_return;
	private TextView text_current,text_sendcode,text_update;
	private EditText edit_phone,edit_code;
	private Dialog dlg;
	/**
	 * An empty string means the field does not yet hold a full-length entry, and
	 * update_SubmitButton relies on that.
	 */
	private String mobile="",code="";
	/**
	 * True from the countdown's first tick until it finishes; onClick checks it, so a second tap
	 * during the countdown sends nothing.
	 */
	private boolean countingDown=false;
	
	private int http_count=0;
	/**
	 * Passed along with each request; the Token_error case reads this flag back from msg.obj to
	 * pick the request to repeat.
	 */
	private String http_flg="";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_changephone);
        findview();
        iniDate();
    }
    
    protected void findview(){
    	img_return=(ImageView) findViewById(R.id.id_change_return);
    	text_current=(TextView) findViewById(R.id.id_change_phone);
    	text_sendcode=(TextView) findViewById(R.id.id_change_sendcode);
    	edit_phone=(EditText) findViewById(R.id.id_change_phoneedit);
    	edit_code=(EditText) findViewById(R.id.id_change_codeedit);
    	text_update=(TextView) findViewById(R.id.id_change_save);
    }
    
    protected void iniDate(){
    	myapp=MyApplication.getApplication();
    	dlg = DialogTools.what(ChangePhoneActivity.this)
				.WaitDialog("正在提交...", "", false);
    	text_current.setText("当前手机号码:"+MyApplication.getMember().getMobile());
    	
    	img_return.setOnClickListener(this);
    	text_sendcode.setOnClickListener(this);
    	edit_phone.addTextChangedListener(phonetextWatcher);
    	edit_code.addTextChangedListener(codetextWatcher);
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.id_change_return:
			finish();
			break;
		case R.id.id_change_sendcode://发送验证码
			if(isMobileNO(mobile)){
				// The timer starts only after the request is issued, and countingDown becomes true
				// on its first tick.
				if(!countingDown){
					http_SendCode();
					downTimer.start();//启动倒计时
				}
			}else{
				showToast("手机号格式不正确", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.id_change_save://更新
			// Save is reachable only after update_SubmitButton has attached this listener, yet the
			// number is checked again before the wait dialog opens.
			if(isMobileNO(mobile)){
				dlg.show();
				http_Update();
			}else{
				showToast("手机号格式不正确", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}   	
    }
    
    Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ChangePhoneActivity.Request_update:
				dlg.dismiss();
				finish();
				break;
			case ChangePhoneActivity.Request_sendcode:
				
				break;
			// msg.obj carries the flag given with the failed request, for example "update", which
			// http_Administration maps back to http_Update.
			case ChangePhoneActivity.Token_error:
				http_count++;
				if(http_count<=Constant.http_countMax){
					String flg=(String)msg.obj;
					http_Administration(flg);
				}else{
					// Once past the limit, a toast appears only when Constant.http_request is set.
					if (Constant.http_request) {
						showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
					}
				}
				break;
			case ChangePhoneActivity.Data_request_failed:
				dlg.dismiss();
				break;
			default:
				break;
			}
		};
	};
    
	/**
     * 手机号输入监听
     */
    private TextWatcher phonetextWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Exactly 11 characters counts as a full number and moves focus to the code field; any
			// other length, such as 10 while still typing, clears mobile and so disables save.
			if(s.length()==11){
				setEditFocus(edit_code);
				mobile=s.toString();
			}else{
				mobile="";
			}
			update_SubmitButton();
		}
	};
	
	/**
     * 验证码输入监听
     */
    private TextWatcher codetextWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(s.length()==6){
				code=s.toString();
			}else{
				code="";
			}
			update_SubmitButton();
		}
	};
	
	/**
	 * Counts down 60 seconds in one-second ticks, showing the whole seconds left on the send-code
	 * text and then the resend label.
	 */
	private CountDownTimer downTimer = new CountDownTimer(60000L, 1000) {
    	@Override
		public void onTick(long millisUntilFinished) {
			countingDown=true;
			text_sendcode.setText(millisUntilFinished/1000+"秒");
		}
		
		@Override
		public void onFinish() {
			countingDown=false;
			text_sendcode.setText("重新发送");
		}
	};
	
	private void http_Administration(String flg){
		switch (flg) {
		case "update":
			http_Update();
			break;
		case "sendcode":
			http_SendCode();
			break;
		default:
			break;
		}
	}
	/**
	 * 修改手机号
	 */
	private void http_Update(){
		http_flg="update";
		String url="https://webapi.shop.example/MineData/modifyBindMobile?";
		// getsign builds the sign from these key=value strings, and the posted params carry the
		// same values, so both must change together.
		String[] array={"apiToken="+Variable.ApiToken,"userToken="+Variable.UserToken,"mobile="+mobile,"code="+code};
		String sign=getsign(array);
		Map<String,String> params=new HashMap<String, String>();
		params.put("apiToken", Variable.ApiToken);
		params.put("userToken", Variable.UserToken);
		params.put("sign", sign);
		params.put("mobile", mobile);
		params.put("code", code);
		SendHttp().PostHttpClientRequest(url, params, handler, Request_update,http_flg);
	}
	
	/**
	 * 发送验证码
	 */
	private void http_SendCode(){
		http_flg="sendcode";
		String url="https://webapi.shop.example/system/getMobileCode?";
		String apiToken="&apiToken="+Variable.ApiToken;
		String p_mobile="&mobile="+mobile;
		// Passes 0 as the request code, which no case of handler matches.
		SendHttp().GetHttpClient(url+apiToken+p_mobile,handler,0,http_flg);
	}
	//根据输入状态切换提交按钮
	private void update_SubmitButton(){
		// If either value is empty, the button is grayed and its listener removed, so taps do
		// nothing until both fields are full length.
		if(mobile.equals("")||code.equals("")){
			text_update.setBackgroundResource(R.drawable.drawable_login_button_style1);
			text_update.setOnClickListener(null);
		}else{
			text_update.setBackgroundResource(R.drawable.drawable_login_button_style2);
			text_update.setOnClickListener(this);
		}
	}
	
	//获取屏幕的触摸事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, hides the keyboard when isShouldHideInput judges the touch should do so,
		// then dispatches normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {	
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		
		// Other actions go to the window first and fall back to onTouchEvent when the window does
		// not consume them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

}
