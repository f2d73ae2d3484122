/*
 * Settings screen that shows the app version and opens the help, about, phone-binding and
 * agreement screens from their taps. Logging out clears the user token both in memory and in
 * shared preferences, then closes the screen.
 */
package com.lanvovik.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_return, img_help;// 返回、帮助按钮
	private TextView text_clear, text_evaluate, text_agreement, text_exitlogin,
			text_version;//清空缓存、评价、协议、退出、版本号
	private RelativeLayout relative_about, relative_bindingphone,
			relative_bindingwx;//关于、绑定手机、绑定微信

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting);
		findview();
		iniDate();
	}

	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_setting_return);
		img_help = (ImageView) findViewById(R.id.id_setting_help);
		text_clear = (TextView) findViewById(R.id.id_setting_clear);
		relative_about = (RelativeLayout) findViewById(R.id.id_setting_about);
		relative_bindingphone = (RelativeLayout) findViewById(R.id.id_setting_bindingphone);
		relative_bindingwx = (RelativeLayout) findViewById(R.id.id_setting_bindingwx);
		text_agreement = (TextView) findViewById(R.id.id_setting_agreement);
		text_evaluate = (TextView) findViewById(R.id.id_setting_evaluate);
		text_version = (TextView) findViewById(R.id.id_setting_version);
		text_exitlogin = (TextView) findViewById(R.id.id_setting_setting_exit);
	}

	@Override
	protected void iniDate() {
		load_Version();
		img_return.setOnClickListener(this);
		img_help.setOnClickListener(this);
		text_clear.setOnClickListener(this);
		relative_about.setOnClickListener(this);
		relative_bindingphone.setOnClickListener(this);
		relative_bindingwx.setOnClickListener(this);
		text_agreement.setOnClickListener(this);
		text_evaluate.setOnClickListener(this);
		text_exitlogin.setOnClickListener(this);

	}

	private void load_Version() {
		String version = getVersionName(SettingActivity.this);
		// Prefixes the version name, so "1.2" is shown as "V1.2".
		text_version.setText("V" + version);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_setting_return:
			finish();
			break;
		case R.id.id_setting_help:
			// HelpActivity reads the static id, so it has to be set before the screen starts.
			HelpActivity.id="0";
			goIntent(HelpActivity.class);
			break;
		case R.id.id_setting_clear:
			showToast("清除成功", Toast.LENGTH_SHORT);
			break;
		case R.id.id_setting_about:
			goIntent(AboutActivity.class);
			break;
		case R.id.id_setting_bindingphone:
			goIntent(ChangePhoneActivity.class);
			break;
		case R.id.id_setting_agreement:
			goIntent(AgreementActivity.class);
			break;
		case R.id.id_setting_setting_exit:
			// Clearing the in-memory token first means requests made later in this process carry
			// an empty userToken.
			Variable.UserToken = "";
			clear_UserToken();
			finish();
			break;
		}
	}

	/**
	 * 清除userToken
	 */
	private void clear_UserToken() {
		SharedPreferences sp = getSharedPreferences(Constant.DB_name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userToken", "");
		// commit writes synchronously, so the cleared token is stored before finish runs; its
		// boolean result is not checked.
		editor.commit();
	}
}
