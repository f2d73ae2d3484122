/*
 * Every request goes through deliver, which enqueues it on the one shared client and posts the
 * outcome to the main thread through mDelivery. GET, form POST and multipart upload differ only in
 * how the request is built. The reply body is read in full on OkHttp's thread before posting, and
 * an error reading it reaches onError just as a network failure does.
 */
package com.lanvovik.tools;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * OkHttp 异步请求，回调在主线程；任何状态码的返回内容都交给 onResponse
 */
public class OkHttpClientManager {
	private static final OkHttpClient mOkHttpClient = new OkHttpClient();
	/**
	 * Bound to the main looper, so both callbacks run where views may be touched.
	 */
	private static final Handler mDelivery = new Handler(Looper.getMainLooper());

	public static void getAsyn(String url, ResultCallback<String> callback) {
		deliver(new Request.Builder().url(url).build(), callback);
	}

	public static void postAsyn(String url, ResultCallback<String> callback, Map<String, String> params) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.add(entry.getKey(), entry.getValue());
		}
		post(url, callback, builder.build());
	}

	public static void postAsyn(String url, ResultCallback<String> callback, File file, String fileKey,
			Param... params) throws IOException {
		// Wraps the single file and key into one-element arrays.
		postAsyn(url, callback, new File[] { file }, new String[] { fileKey }, params);
	}

	public static void postAsyn(String url, ResultCallback<String> callback, File[] files, String[] fileKeys,
			Param... params) throws IOException {
		// FORM gives multipart/form-data; text fields are added before the files.
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
		for (Param param : params) {
			builder.addFormDataPart(param.key, param.value);
		}
		// Files pair with fileKeys by index, so fileKeys needs at least files.length entries.
		for (int i = 0; i < files.length; i++) {
			builder.addFormDataPart(fileKeys[i], files[i].getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), files[i]));
		}
		post(url, callback, builder.build());
	}

	private static void post(String url, ResultCallback<String> callback, RequestBody body) {
		deliver(new Request.Builder().url(url).post(body).build(), callback);
	}

	private static void deliver(final Request request, final ResultCallback<String> callback) {
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				sendFailed(req, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					// The whole body is read here, off the main thread, so onResponse gets the
					// complete text.
					final String body = response.body().string();
					mDelivery.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(body);
						}
					});
				} catch (IOException e) {
					// Reported with the request that produced the response.
					sendFailed(response.request(), e, callback);
				}
			}
		});
	}

	private static void sendFailed(final Request request, final Exception e, final ResultCallback<String> callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	public static abstract class ResultCallback<T> {
		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}

	public static class Param {
		String key;
		String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
