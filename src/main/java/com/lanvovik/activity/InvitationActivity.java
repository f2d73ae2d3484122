/*
 * Shows the invite-friends screen: a header image sized from getPhoneXY()[0] at a 75:52 aspect
 * ratio, and a back button.
 */
package com.lanvovik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvovik.dushixiansheng.R;

/*
 * 邀请好友
 */
public class InvitationActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_return;
	private ImageView img_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_invitation);
		findview();
		iniDate();
	}

	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_invitation_return);
		img_bg = (ImageView) findViewById(R.id.id_invitation_img);
	}

	@Override
	protected void iniDate() {
		LinearLayout.LayoutParams lp_img = (LinearLayout.LayoutParams) img_bg.getLayoutParams();
		lp_img.width = getPhoneXY()[0];
		// For example, a value of 1080 gives a height of 1080*52/75 = 748 after integer division.
		lp_img.height = getPhoneXY()[0] * 52 / 75;
		img_return.setOnClickListener(this);
	}

	// 界面点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_invitation_return:
			finish();
			break;
		default:
			break;
		}
	}
}
