/*
 * Shows the merchant-join screen as one image whose URL the server supplies. iniDate shows the
 * progress view and calls http_Join; the handler reads data.img from the reply into Imgurl, and
 * load_Join loads that URL into the background view through Picasso. Token errors resend the
 * request through http_Administration up to Constant.http_countMax times. A failed request leaves
 * the progress view visible with an error image and text.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.JSONTools;
import com.squareup.picasso.Picasso;

/*
 * 商家加盟
 */
public class JoinActivity extends BaseActivity implements View.OnClickListener {
	public static final int Token_error = -1;// token错误
	public static final int Request_join = 10001;// 加盟条件
	public static final int Data_request_failed = 99;

	private ImageView img_return;
	private ImageView img_bg;
	private MyProgressView progress_view;

	/**
	 * Holds data.img from the last reply; it is empty until a reply arrives.
	 */
	private String Imgurl = "";
	
	private int http_count = 0;// 请求次数，
	private String http_flg = "";// 请求标志位，
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_join);
		findview();
		iniDate();
	}

	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_join_return);
		img_bg = (ImageView) findViewById(R.id.id_join_img);
		progress_view = (MyProgressView) findViewById(R.id.id_join_progress);
	}

	@Override
	protected void iniDate() {
		progress_view.setVisibility(View.VISIBLE);
		http_Join();
		img_return.setOnClickListener(this);
	}

	// 界面点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_join_return:
			finish();
			break;

		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Request_join:
				String jsonstr = (String) msg.obj;
				// Reads the image URL from the nested "data" object; load_Join checks whether it
				// is empty.
				Imgurl = JSONTools.getJsonString(JSONTools.getJsonString(jsonstr, "data"), "img");
				load_Join();
				break;
			case Token_error:
				// Counts token errors; within Constant.http_countMax the request named by msg.obj
				// is resent, and past the cap a toast appears only when Constant.http_request is
				// true.
				http_count++;
				if (http_count <= Constant.http_countMax) {
					String flg = (String) msg.obj;
					http_Administration(flg);
				}else {
					if (Constant.http_request) {
						showToast(Constant.http_requestcontext, Toast.LENGTH_SHORT);
					}
				}
				break;
			case Data_request_failed:
				// The progress view is not hidden here, so it stays over the screen and shows the
				// error image and load-error text.
				progress_view.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText(getResources().getString(R.string.load_error));
				break;
			}
		};
	};

	/*
	 * 分发请求数据
	 */
	private void http_Administration(String flg) {
		// "join" is the only flag handled here; it matches the one http_Join sets.
		switch (flg) {
		case "join":
			http_Join();
			break;
		}
	}
	
	/*
	 * 请求商家加盟信息
	 */
	private void http_Join() {
		http_flg = "join";
		String url = "https://webapi.shop.example/MineData/joinSite?";
		String str_a = "&apiToken=" + Variable.ApiToken;
		String str_u = "&userToken=" + Variable.UserToken;
		
		
		url += str_a + str_u;
		SendHttp().GetHttpClientRequest(url, handler, Request_join,http_flg);
	}
	
	/*
	 * 加载商家加盟界面信息
	 */
	private void load_Join() {
		// An empty URL skips loading, so the view keeps its layout image; otherwise the
		// placeholder is shown while loading and stays if loading fails.
		if (!Imgurl.equals("")) {
			Picasso.with(this).load(Imgurl).fit().centerCrop().placeholder(R.drawable.img_loding_1080x1920)
					.error(R.drawable.img_loding_1080x1920).into(img_bg);
		}
		// Hidden whether or not an image URL came back.
		progress_view.setVisibility(View.GONE);
	}
}
