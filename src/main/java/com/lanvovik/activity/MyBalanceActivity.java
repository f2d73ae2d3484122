/*
 * Shows the wallet balance and a grid of recharge discounts, both fetched by one GET request when
 * the screen is created, and links to the balance detail and recharge screens. The response
 * reaches handler as Request_Discount. Its JSON fills list_discount and wallet before
 * load_Discount binds them to the views. Token_error replays the request up to a retry limit. The
 * two header images are sized from the screen width to form the oval background.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.adapter.DiscountAdapter;
import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.CircleImageView;
import com.lanvovik.myview.NoScrollGridView;
import com.lanvovik.tools.DialogTools;
import com.lanvovik.tools.JSONTools;

import java.util.List;

public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_return;// 返回
	private CircleImageView img_bg1, img_bg2;//背景1,背景2
	private TextView txt_num;// 余额
	private TextView txt_btn;// 充值
	private TextView txt_detailed;// 明细
	private NoScrollGridView gridview;// 优惠券列表
	private DiscountAdapter adapter_discount;
	private List<String> list_discount;
	private Dialog dlg;
	private String wallet = "";
	/**
	 * Points at the most recently created instance, assigned in onCreate.
	 */
	public static MyBalanceActivity mb = null;
	
	public static final int Data_request_failed = 99;
	public static final int Token_error = -1;
	public static final int Request_Discount = 10001; 

	
	private int http_count = 0;
	private String http_flg = "";	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case Token_error:{
				http_count++;
				// Replays the list request while retries, counted over the activity's whole life,
				// stay within Constant.http_countMax.
				if(http_count<=Constant.http_countMax){
					String flg = (String) msg.obj;
					http_Administration(flg);
				}else{				
					if(Constant.http_request){
						showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
					}
				}
				break;
			}
			case Request_Discount:{
				
				String strJson = (String) msg.obj;				
				// The discount list is parsed from the whole response, while the balance comes
				// from the wallet key inside data.
				list_discount = JSONTools.getDiscount(strJson);
				
				String data = JSONTools.getJsonString(strJson, "data");
				
				wallet = JSONTools.getJsonString(data, "wallet");
				
				load_Discount();
				break;
			}
			case Data_request_failed:{
				
				dlg.dismiss();
				break;
			}
			
			}
		}
	};
			

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_balance);
		mb = this;
		findview();
		iniDate();
	}

	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_balance_return);
		img_bg1 = (CircleImageView) findViewById(R.id.id_balance_bg1);
		img_bg2 = (CircleImageView) findViewById(R.id.id_balance_bg2);
		txt_num = (TextView) findViewById(R.id.id_balance_num);
		txt_btn = (TextView) findViewById(R.id.id_balance_btn);
		txt_detailed = (TextView) findViewById(R.id.id_balance_detailed);
		gridview = (NoScrollGridView) findViewById(R.id.id_balance_grid);
	}

	@Override
	protected void iniDate() {
		dlg = DialogTools.what(this).WaitDialog("正在删除...", "", false);
		adapter_discount = new DiscountAdapter(this);
		
		// 顶端椭圆形背景设置
		RelativeLayout.LayoutParams lp_img = (RelativeLayout.LayoutParams) img_bg1.getLayoutParams();
		lp_img.width = getPhoneXY()[0];
		// The height keeps a 350:161 ratio to the width taken from getPhoneXY()[0]. A 1080 px
		// width gives 1080*161/350 = 496 after integer division.
		lp_img.height = (getPhoneXY()[0] * 161) / 350;
		img_bg1.setRadiusType(1);
		img_bg1.setBorderWidth(0);
		img_bg1.setBorderColor(Color.TRANSPARENT);
		img_bg1.setRadiuse(40);
		
		// 掩藏半边长椭圆顶端
		RelativeLayout.LayoutParams lp_img2 = (RelativeLayout.LayoutParams) img_bg2.getLayoutParams();
		lp_img2.width = getPhoneXY()[0];
		// A 341:111 ratio; a 1080 px width gives 1080*111/341 = 351.
		lp_img2.height = (getPhoneXY()[0] * 111) / 341;
		img_bg2.setRadiusType(1);
		img_bg2.setBorderWidth(0);
		img_bg2.setBorderColor(Color.TRANSPARENT);
		img_bg2.setRadiuse(20);
		
		
		http_Discount();
		img_return.setOnClickListener(this);
		txt_btn.setOnClickListener(this);
		txt_detailed.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case (R.id.id_balance_return): {// 返回
			finish();
			break;
		}
		case (R.id.id_balance_detailed): {// 明细
			goIntent(BalanceDetailedActivity.class);
			break;
		}
		case (R.id.id_balance_btn): {// 充值
			goIntent(BalanceRechargeActivity.class);
			break;
		}

		}
	}

	private void http_Administration(String flg){
		
		switch(flg){
		case("list"):{
			http_Discount();
			break;
		}
		}
	}
	
	private void http_Discount(){

		http_flg = "list";
		String url = "https://webapi.app.example/MineData/rechargeDiscount?";
		// The base URL already ends in "?", so the query becomes "?&apiToken=…&userToken=…". No
		// sign parameter is sent here.
		String apitoken = "&apiToken" + "=" + Variable.ApiToken;
		String usertoken = "&userToken" + "=" + Variable.UserToken;

		SendHttp().GetHttpClientRequest(url + apitoken + usertoken, handler, Request_Discount,http_flg);
	}

	private void load_Discount(){
		
		txt_num.setText(wallet);
		// The adapter is attached again on every load so the grid shows the new list.
		adapter_discount.setData(list_discount);
		gridview.setAdapter(adapter_discount);
	}
}
