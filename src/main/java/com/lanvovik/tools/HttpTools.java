/*
 * Sends asynchronous GET, POST and multipart requests through OkHttpClientManager and reports the
 * results to a caller's Handler. Each response's code, read by JSONTools.getCode, goes through
 * isToken. Code "0" posts a message with the caller's what and the raw response, "40006" starts a
 * token fetch, and other codes go to ReturnMessaging. The token and the cart badge are written to
 * shared static Variable fields. The request methods differ mainly in whether they also post what
 * = 99 on errors or rejected responses, so a handler waiting for 99 gets it only from the variants
 * that send it.
 */
package com.lanvovik.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lanvovik.config.Constant;
import com.lanvovik.config.Variable;
import com.lanvovik.dushixiansheng.R;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ShowToast")
public class HttpTools {

	Context context;

	public HttpTools(Context context) {
		this.context = context;
	}

	/**
	 * Only warns with a toast; the request still goes out without a connection.
	 */
	private void isnetwork() {
		NetTools netutil = new NetTools(context);
		if (!netutil.isNetworkAvailable()) {
			Toast.makeText(context, "没有可用的网络连接！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true only for code "0". Code "40006" triggers GetToken with what = -1 and the
	 * caller's flg but still returns false, so the caller's failure branch runs as well. A null
	 * code would throw here.
	 */
	private boolean isToken(String code, Handler handler, String flg) {
		boolean flgtoken = false;
		if (code.equals("0")) {
			flgtoken = true;
		} else if (code.equals("40006")) {
			GetToken(handler, -1, flg);
		}
		return flgtoken;
	}

	public void update_CartCount(String countstr) {
		if (countstr != null) {
			// Non-numeric text throws NumberFormatException. Zero hides the badge, and counts over
			// 99 show "99", so 150 shows "99". Other counts show the number, and a negative count
			// is shown as it is.
			int count = Integer.parseInt(countstr);

			if (count == 0) {
				Variable.text_cartcount.setVisibility(View.GONE);
			} else if (count > 99) {
				Variable.text_cartcount.setVisibility(View.VISIBLE);
				Variable.text_cartcount.setText("99");
			} else {
				Variable.text_cartcount.setVisibility(View.VISIBLE);
				Variable.text_cartcount.setText(count + "");
			}
		}
	}

	/**
	 * Fetches a new API token with the app id and secret and stores it in Variable.ApiToken when
	 * the code is "0". Nothing else is notified, and any other code is ignored.
	 */
	public void GetToken() {
		isnetwork();
		String url = "https://webapi.shop.example/index/getApiToken?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", Constant.appId);
		params.put("appSecret", Constant.appSecret);

		OkHttpClientManager
				.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(context, R.string.request_fail, 1000)
								.show();
					}

					@Override
					public void onResponse(String response) {
						String code = JSONTools.getCode(response);
						if (code.equals("0")) {
							String apitoken = JSONTools.getApitoken(response);
							Variable.ApiToken = apitoken;
						}
					}
				}, params);
	}

	/**
	 * Makes the same fetch as GetToken(), but on success also sends what and flg to the handler.
	 * When isToken calls it, what is -1, so the handler learns which request, named by flg, met
	 * code 40006. A failed fetch sends nothing.
	 */
	public void GetToken(final Handler handler, final int what, final String flg) {
		isnetwork();
		String url = "https://webapi.shop.example/index/getApiToken?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", Constant.appId);
		params.put("appSecret", Constant.appSecret);

		OkHttpClientManager
				.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(context, R.string.request_fail, 1000)
								.show();
					}

					@Override
					public void onResponse(String response) {
						String code = JSONTools.getCode(response);
						if (code.equals("0")) {
							String apitoken = JSONTools.getApitoken(response);
							Variable.ApiToken = apitoken;

							Message msg = new Message();
							msg.what = what;
							msg.obj = flg;
							handler.sendMessage(msg);
						}
					}
				}, params);
	}

	public void CartAdd(String url, Map<String, String> params,
			final Handler handler, final int what, final String flg) {
		isnetwork();

		OkHttpClientManager.postAsyn(url,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(context, R.string.request_fail, 1000)
								.show();
						// 99 is posted on network failure so the handler learns the request ended;
						// handlers treat it apart from what.
						handler.sendEmptyMessage(99);
					}

					@Override
					public void onResponse(String response) {
						// On success the handler gets the response first, then Variable.cart_add
						// is set and the badge is updated from data.cartCount.
						boolean flgtoken = isToken(
								JSONTools.getCode(response), handler, flg);
						if (flgtoken) {
							Message msg = new Message();
							msg.what = what;
							msg.obj = response;
							handler.sendMessage(msg);

							Variable.cart_add = true;
							// 更新购物车数据
							update_CartCount(JSONTools.getJsonString(
									JSONTools.getJsonString(response, "data"),
									"cartCount"));
						} else {
							// On code 40006 this branch runs alongside the token refresh, so the
							// handler receives 99 as well as the later -1 message.
							ReturnMessaging returnMessaging = ReturnMessaging
									.what(context);
							returnMessaging.getMessage(response);

							handler.sendEmptyMessage(99);
						}
					}

				}, params);
	}

	/**
	 * Failures and rejected codes reach the handler with no message at all, only a toast or
	 * ReturnMessaging, so a waiting handler is never told the request ended.
	 */
	public void GetHttpClient(String url, final Handler handler,
			final int what, final String flg) {
		isnetwork();

		OkHttpClientManager
				.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(context, R.string.request_fail, 1000)
								.show();
					}

					@Override
					public void onResponse(String response) {
						boolean flgtoken = isToken(
								JSONTools.getCode(response), handler, flg);
						if (flgtoken) {
							Message msg = new Message();
							msg.what = what;
							msg.obj = response;
							handler.sendMessage(msg);
						} else {
							ReturnMessaging returnMessaging = ReturnMessaging
									.what(context);
							returnMessaging.getMessage(response);
						}
					}
				});
	}

	/**
	 * POST form of GetHttpClient with the same reporting: only success reaches the handler.
	 */
	public void PostHttpClient(String url, Map<String, String> params,
			final Handler handler, final int what, final String flg) {
		isnetwork();

		OkHttpClientManager.postAsyn(url,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(context, R.string.request_fail, 1000)
								.show();
					}

					@Override
					public void onResponse(String response) {
						boolean flgtoken = isToken(
								JSONTools.getCode(response), handler, flg);
						if (flgtoken) {
							Message msg = new Message();
							msg.what = what;
							msg.obj = response;
							handler.sendMessage(msg);
						} else {
							ReturnMessaging returnMessaging = ReturnMessaging
									.what(context);
							returnMessaging.getMessage(response);
						}
					}

				}, params);
	}

	/**
	 * A GET that posts 99 on network failure and on any code other than "0", after ReturnMessaging
	 * has handled the response.
	 */
	public void GetHttpClientRequest(String url, final Handler handler,
			final int what, final String flg) {
		isnetwork();

		OkHttpClientManager
				.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(context, R.string.request_fail, 1000)
								.show();
						handler.sendEmptyMessage(99);
					}

					@Override
					public void onResponse(String response) {
						boolean flgtoken = isToken(
								JSONTools.getCode(response), handler, flg);
						if (flgtoken) {
							Message msg = new Message();
							msg.what = what;
							msg.obj = response;
							handler.sendMessage(msg);
						} else {
							ReturnMessaging returnMessaging = ReturnMessaging
									.what(context);
							returnMessaging.getMessage(response);

							handler.sendEmptyMessage(99);
						}
					}
				});
	}

	/**
	 * Unlike the other variants, a rejected response skips ReturnMessaging and is sent to the
	 * handler as what = 99 with the response as obj, so the handler can read the code itself. A
	 * network failure sends an empty 99.
	 */
	public void GetHttpClientRequestCode(String url, final Handler handler,
			final int what, final String flg) {
		isnetwork();

		OkHttpClientManager
				.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(context, R.string.request_fail, 1000)
								.show();
						handler.sendEmptyMessage(99);
					}

					@Override
					public void onResponse(String response) {
						boolean flgtoken = isToken(
								JSONTools.getCode(response), handler, flg);
						if (flgtoken) {
							Message msg = new Message();
							msg.what = what;
							msg.obj = response;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 99;
							msg.obj = response;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * POST form of GetHttpClientRequest, with the same 99 messages.
	 */
	public void PostHttpClientRequest(String url, Map<String, String> params,
			final Handler handler, final int what, final String flg) {
		isnetwork();

		OkHttpClientManager.postAsyn(url,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(context, R.string.request_fail, 1000)
								.show();
						handler.sendEmptyMessage(99);
					}

					@Override
					public void onResponse(String response) {
						boolean flgtoken = isToken(
								JSONTools.getCode(response), handler, flg);
						if (flgtoken) {
							Message msg = new Message();
							msg.what = what;
							msg.obj = response;
							handler.sendMessage(msg);
						} else {
							ReturnMessaging returnMessaging = ReturnMessaging
									.what(context);
							returnMessaging.getMessage(response);
							handler.sendEmptyMessage(99);
						}
					}

				}, params);
	}

	/**
	 * Uploads one file under fileKeys together with the given form params. If building the request
	 * throws IOException, it is only printed, so the handler gets no message.
	 */
	public void PostFileHttpClientRequest(String url,
			OkHttpClientManager.Param[] params, File files, String fileKeys,
			final Handler handler, final int what, final String flg) {
		isnetwork();
		try {

			OkHttpClientManager.postAsyn(url,
					new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							Toast.makeText(context, R.string.request_fail, 1000)
									.show();
							handler.sendEmptyMessage(99);
						}

						@Override
						public void onResponse(String response) {
							boolean flgtoken = isToken(
									JSONTools.getCode(response), handler, flg);
							if (flgtoken) {
								Message msg = new Message();
								msg.what = what;
								msg.obj = response;
								handler.sendMessage(msg);
							} else {
								ReturnMessaging returnMessaging = ReturnMessaging
										.what(context);
								returnMessaging.getMessage(response);
								handler.sendEmptyMessage(99);
							}
						}

					}, files, fileKeys, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Several-file form of PostFileHttpClientRequest, with the same callbacks and the same
	 * handling of an IOException, which is only printed.
	 */
	public void PostFilesHttpClientRequest(String url,
			OkHttpClientManager.Param[] params, File[] files, String[] fileKeys, final Handler handler, final int what, final String flg) {
		isnetwork();
		try {

			OkHttpClientManager.postAsyn(url,
					new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							Toast.makeText(context, R.string.request_fail, 1000)
									.show();
							handler.sendEmptyMessage(99);
						}

						@Override
						public void onResponse(String response) {
							boolean flgtoken = isToken(
									JSONTools.getCode(response), handler, flg);
							if (flgtoken) {
								Message msg = new Message();
								msg.what = what;
								msg.obj = response;
								handler.sendMessage(msg);
							} else {
								ReturnMessaging returnMessaging = ReturnMessaging
										.what(context);
								returnMessaging.getMessage(response);
								handler.sendEmptyMessage(99);
							}
						}

					}, files, fileKeys, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
