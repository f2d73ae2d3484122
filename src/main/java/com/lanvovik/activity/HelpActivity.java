/*
 * Shows a help page in a WebView, selecting the page through the static id added as a query
 * parameter, and closes on the return icon. Callers set HelpActivity.id before starting the
 * activity. Because the field is static and never reset here, the value carries over to later
 * launches.
 */
package com.lanvovik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lanvovik.dushixiansheng.R;

/*
 * 帮助页面 id: 0 设置, 2 积分, 3 确认订单
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read only once, in iniDate, so changing it after the page has loaded does not affect the
	 * open page.
	 */
	public static String id = "0";

	private ImageView img_return;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help);
		findview();
		iniDate();
	}

	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_help_return);
		webview = (WebView) findViewById(R.id.id_help_webview);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void iniDate() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl("http://web.shop.example/h5/help.html?id=" + id);
		img_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_help_return:
			finish();
			break;
		}
	}
}
