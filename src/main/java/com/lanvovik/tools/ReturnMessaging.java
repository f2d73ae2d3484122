/*
 * Turns a server response into a short toast of its "msg", except when "code" is "40006". what()
 * stores the context and a new instance in static fields, so it must run before getMessage.
 */
package com.lanvovik.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * 网络请求回调
 * 
 */
@SuppressLint("ShowToast")
public class ReturnMessaging {

	private static Context context;
	private static ReturnMessaging rmsg;
	private String msg = "";

	public static ReturnMessaging what(Context con) {
		context = con;
		rmsg = new ReturnMessaging();
		return rmsg;
	}

	private void showToast(String txt) {
		Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();

	}

	public void setmsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 消息回调
	 * 
	 * @param response
	 * @return
	 */
	public ReturnMessaging getMessage(String response) {
		String code = JSONTools.getCode(response);
		String msg = JSONTools.getMsg(response);

		switch (code) {
		case "40006":

			break;
		default:
			showToast(msg);
			break;

		}
		// Returns the instance from the latest what() call, not necessarily this one.
		return rmsg;
	}

}
