/*
 * Shows the fields of one wallet log entry taken from the static bean_d, which
 * BalanceDetailedActivity sets just before it starts this screen. load_Detailed runs from
 * onCreate, so bean_d must already be set by then.
 */
package com.lanvovik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvovik.bean.BalanceDetailedBean;
import com.lanvovik.dushixiansheng.R;

public class BalanceDetailedDActivity extends BaseActivity implements View.OnClickListener{
	private ImageView img_return;
	private TextView txt_money,txt_type,txt_time,txt_no,txt_remarks;
	/**
	 * A static hand-off from the list screen that keeps the last opened entry until it is set
	 * again.
	 */
	public static BalanceDetailedBean.BalanceDetailed bean_d;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_balance_detailed_d);
		findview();
		iniDate();
	}
	@Override
	protected void findview() {
		img_return=(ImageView)findViewById(R.id.id_balancedetailed_d_return);
		txt_money=(TextView)findViewById(R.id.id_balancedetailed_d_money);
		txt_type=(TextView)findViewById(R.id.id_balancedetailed_d_type);
		txt_time=(TextView)findViewById(R.id.id_balancedetailed_d_time);
		txt_no=(TextView)findViewById(R.id.id_balancedetailed_d_no);
		txt_remarks=(TextView)findViewById(R.id.id_balancedetailed_d_remarks);
	}

	@Override
	protected void iniDate() {
		load_Detailed();
		img_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_balancedetailed_d_return://退出
			finish();
			break;

		}
	}
	
	/**
	 * Copies the amount, method, time, trade number and remark of the entry into their text views.
	 */
	private void load_Detailed(){
		txt_money.setText(bean_d.getAmount());
		txt_type.setText(bean_d.getMark_method());
		txt_time.setText(bean_d.getTime());
		txt_no.setText(bean_d.getOut_trade_no());
		txt_remarks.setText(bean_d.getRemark());
	}
}
