/*
 * Shows a splash layout and, two seconds later, opens the guide screen when the stored "first"
 * flag is true (it defaults to true) or the main screen otherwise, then finishes itself. An
 * isupdate message clears isinhome, which turns that delayed routing into a no-op and leaves
 * navigation to a later isokandno message.
 */
package com.lanvovik.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanvovik.config.Constant;
import com.lanvovik.dushixiansheng.R;

public class LodingActivity extends Activity {
	private boolean isinhome=true,first=true;
	public final static int getapitoken=0,isupdate=1,isokandno=2; 
	private String update_install;
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case getapitoken:
				isUpdate();
				break;
			case isupdate:
				isinhome=false;
				update_install=(String)msg.obj;
				break;
			case isokandno:
				// Goes home unless update_install equals "1"; for "" or "0" the inner test is
				// false, so in_home runs.
				if(!(!update_install.equals("")&update_install.equals("1")))
					in_home();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loding);

		handler.postDelayed(new SplashRunnable(), 2000); // 2秒后跳转
	}
	private void isUpdate()
	{
	}
	private void in_home() {
		Intent intent = new Intent(getApplication(), MainActivity.class);
		startActivity(intent);
		this.finish();
	}

	private void in_guide() {
		Intent intent = new Intent(getApplication(), GuideActivity.class);
		startActivity(intent);
		this.finish();
	}

	private boolean is_First() {
		SharedPreferences sp = getSharedPreferences(Constant.DB_app, MODE_PRIVATE);
		first = sp.getBoolean("first", true);
		return first;
	}

	class SplashRunnable implements Runnable {
		@Override
		public void run() {
			// Still true unless an isupdate message arrived before the two-second delay ran out.
			if(isinhome)
			{
				if (is_First()) {
					in_guide();
				} else {
					in_home();
				}
			}
		}
	}

}
