/*
 * Hosts a news WebView in a fragment kept as a lazily created single instance. Each onCreateView
 * inflates the layout, binds the views and loads the page. The return icon moves back in the page
 * history instead of leaving. onDestroy clears the static instance, so the next getInstance builds
 * a new fragment.
 */
package com.lanvovik.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lanvovik.dushixiansheng.R;

/**
 * 资讯页面
 */
public class Main_InformationFragment extends MyFragment implements View.OnClickListener {
	private static Main_InformationFragment myFragment;
	private View view;
	private ImageView img_return;
	private WebView webview;

	/**
	 * Returns the same fragment until onDestroy clears the static reference.
	 */
	public static Main_InformationFragment getInstance() {
		if (myFragment == null) {
			myFragment = new Main_InformationFragment();
		}
		return myFragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout parameters of the XML root are not applied.
		view = inflater.inflate(R.layout.layout_information, null);
		findview(view);
		iniDate();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the reference lets the destroyed fragment be collected and makes getInstance
		// build a new one.
		myFragment = null;
	}

	protected void findview(View v) {
		img_return = (ImageView) v.findViewById(R.id.id_information_return);
		webview = (WebView) v.findViewById(R.id.id_information_webview);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void iniDate() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl("http://web.shop.example/h5/information.html");
		img_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_information_return:// 返回上一篇
			// With no page history the tap does nothing.
			if (webview.canGoBack())
				webview.goBack();
			break;
		}
	}
}
