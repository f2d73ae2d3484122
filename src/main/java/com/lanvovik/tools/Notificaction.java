/*
 * Posts a download-progress notification as soon as an instance is constructed. The path and
 * file-name fields are filled only by installApk, which builds a view intent for the saved package
 * file.
 */
package com.lanvovik.tools;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvovik.dushixiansheng.R;

import java.io.File;

/**
 * 创建通知栏
 * 
 */
@SuppressLint("NewApi")
public class Notificaction {

	private String saveApkName = "dsxs.apk";
	private String savePath = "";

	private String saveFileName = "";
	private String saveFileType = "apk";

	public Notificaction(Context context, int current, int total, boolean failed) {
		addNotificaction(context, current, total, failed);
	}

	/**
	 * 添加通知栏
	 * 
	 * @param context
	 */
	private void addNotificaction(Context context, int current, int total,
			boolean failed) {
		NotificationManager ntManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification mnotification = new Notification(
		// 设置通知的图标
				R.drawable.img_logo_192,
				// 设置通知提示文字
				"都市鲜生提醒您", System.currentTimeMillis());

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), 0);
		
		// Floating-point division keeps small ratios from truncating to zero: 512 of 1024 gives
		// 50%, while 999 of 1000 gives 99 and is not yet shown as complete.
		int percent = Double.valueOf(current*1.0/total*100).intValue();
		
		String str = "下载进度:"+percent+"%";
		if(percent==100){
			str = "下载完成";
		}
		// Checked after the 100% case so the failure text always wins.
		if (failed) {
			str = "下载失败";
		}
		mnotification.setLatestEventInfo(context, "下载提示:", str, contentIntent);
		// The fixed id 0 makes each new notification replace the previous one instead of stacking.
		ntManager.notify(0, mnotification);
	}

	/**
	 * 安装APK
	 * 
	 * @param context
	 */
	@SuppressLint("NewApi")
	private Intent installApk(Context context) {
		savePath = FileTool.getAppFilePath(saveFileType) + "/";
		saveFileName = savePath + saveApkName;
		File apkfile = new File(saveFileName);
		Intent i = new Intent();
		// A missing file yields an empty Intent rather than null.
		if (!apkfile.exists()) {
			return i;
		}
		i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		return i;
	}
}
