/*
 * Fetches one site's name and address and shows them. iniDate shows the progress view and sends a
 * GET whose reply arrives in the Handler as Request_SiteInfo. The JSON is unwrapped through data
 * and then site, the two fields are stored, and load_SiteInfo fills the text views and hides the
 * progress view. A Token_error reply re-sends the request named by its flag until a retry limit is
 * passed.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.myview.MyProgressView;
import com.lanvovik.tools.JSONTools;

public class SiteInfoActivity extends BaseActivity implements
		View.OnClickListener {

	// 常量
	public final static int Token_error = -1;// token验证失败
	public final static int Data_request_failed = 99;// token验证成功,数据请求失败
	public final static int Request_SiteInfo = 10001;// 站点信息

	// 控件
	private ImageView img_return;
	private MyProgressView progress_view;

	private TextView txt_name;
	private TextView txt_address;

	// 变量
	private String site_name = "";
	private String site_address = "";

	/** 请求失败后重新请求机制变量 **/
	private int http_count = 0;
	private String http_flg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_siteinfo);
		findview();
		iniDate();
	}

	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_site_return);
		progress_view = (MyProgressView) findViewById(R.id.id_site_progress);

		txt_name = (TextView) findViewById(R.id.id_site_name);
		txt_address = (TextView) findViewById(R.id.id_site_address);
	}

	@Override
	protected void iniDate() {
		progress_view.setVisibility(View.VISIBLE);
		http_SiteInfo();
		img_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_site_return:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			String jsonstr_site;

			switch (msg.what) {
			case Token_error:// token验证失败
				// http_count is not reset after a success, so the limit counts every token failure
				// in the activity's life; past it, only an optional toast appears and the progress
				// view stays up.
				http_count++;
				if (http_count <= Constant.http_countMax) {
					String flg = (String) msg.obj;
					http_Administration(flg);
				} else {
					if (Constant.http_request) {
						showToast(Constant.http_requestcontext,
								Toast.LENGTH_SHORT);
					}
				}
				break;
			case Data_request_failed:// token验证成功,数据请求失败
				// On a load failure the progress view stays visible but shows the error image and
				// text instead.
				progress_view
						.setImgBackgroundResource(R.drawable.drawable_img_loaderror);
				progress_view.setText(getResources().getString(R.string.load_error));
				break;
			case Request_SiteInfo:// 站点信息
				jsonstr_site = (String) msg.obj;
				// The reply is unwrapped in two steps, data then site, before name and address are
				// read from the inner object.
				jsonstr_site = JSONTools.getJsonString(jsonstr_site, "data");
				jsonstr_site = JSONTools.getJsonString(jsonstr_site, "site");
				
				site_name = JSONTools.getJsonString(jsonstr_site, "name");
				site_address = JSONTools.getJsonString(jsonstr_site, "address");
				
				load_SiteInfo();
				break;
			}
		}
	};

	private void http_Administration(String flg) {
		switch (flg) {
		// Only the "site" flag, which http_SiteInfo sets, leads to a retry; any other flag is
		// ignored.
		case "site":
			http_SiteInfo();
			break;
		default:
			break;
		}
	}

	private void http_SiteInfo() {
		http_flg = "site";
		String url = "https://webapi.shop.example/AppIndex/getSiteInfo?";
		String apitoken_url = "&apiToken=" + Variable.ApiToken;
		String usertoken_url = "&userToken=" + Variable.UserToken;
		String siteid_url="&site_id="+get_Siteid();	
		url = url + apitoken_url + usertoken_url+siteid_url;
		SendHttp().GetHttpClientRequest(url, handler, Request_SiteInfo,
				http_flg);
	}

	private void load_SiteInfo() {
		txt_name.setText(site_name);
		txt_address.setText(site_address);
		
		// Hiding the progress view last reveals the text views that were just filled.
		progress_view.setVisibility(View.GONE);
	}
}
