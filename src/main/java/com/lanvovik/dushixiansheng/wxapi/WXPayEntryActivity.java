/*
 * Receives the WeChat payment result. onCreate, and onNewIntent for a reused instance, pass the
 * intent to the IWXAPI, which calls back onResp. For a pay response the static listener receives
 * errCode, and the activity finishes for any response. A payment screen must set the listener
 * before payment starts to get the result.
 */
package com.lanvovik.dushixiansheng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvovik.config.Constant;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调，把 errCode 交给支付页面设置的监听
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Static, so it outlives the screen that set it; a listener left in place keeps that screen
	 * referenced until it is replaced.
	 */
	private static OnPayResultListener onPayResultListener;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constant.wxpay_appid);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent for a reused instance.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (onPayResultListener != null)
				onPayResultListener.onPayResult(resp.errCode);
		}
		// Finishing for every response type keeps this activity from staying on screen.
		finish();
	}

	public static void setOnPayResultListener(OnPayResultListener listener) {
		onPayResultListener = listener;
	}

	public interface OnPayResultListener {
		void onPayResult(int errCode);
	}
}
