/*
 * Shows the user agreement page in a WebView with JavaScript enabled, and closes when the return
 * icon is tapped. onCreate sets the layout, then findview binds the views, then iniDate configures
 * the WebView and the listener, so iniDate must run after findview.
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
 * 用户协议
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_return;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_agreement);
		findview();
		iniDate();
	}

	@Override
	protected void findview() {
		img_return = (ImageView) findViewById(R.id.id_agreement_return);
		webview = (WebView) findViewById(R.id.id_agreement_webview);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void iniDate() {
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl("http://web.shop.example/h5/agreement.html");
		img_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_agreement_return:
			finish();
			break;
		}
	}
}
