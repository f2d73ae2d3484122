/*
 * Shows a confirmation dialog before handing off to a phone call, a chat app or QQ. All three
 * methods inflate the same layout, size the dialog to 80% of the screen width and center it. They
 * then set the title, message and confirm-button text and wire the listeners. Cancel and touches
 * outside the dialog only dismiss it, while each confirm action builds its own Intent and
 * dismisses the dialog afterwards, even when the target app is missing.
 */
package com.lanvovik.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.dushixiansheng.R;

/**
 * 打开其他应用
 * 
 */
public class OpenOther {

	public static void open_Phone(final Activity activity, final String phone) {
		// Nothing is shown unless DynamicPermissions.Permissions_CallPhone returns true; otherwise
		// this method gives no dialog and no feedback.
		if (DynamicPermissions.Permissions_CallPhone(activity)) {
			final Dialog dlg = new Dialog(activity, R.style.OpenOther);
			// Inflated with a null parent, so the layout root's own size params are not applied;
			// the width is set explicitly below.
			final View view = LayoutInflater.from(activity).inflate(
					R.layout.view_openother, null);
			// 内容控件
			TextView title = (TextView) view
					.findViewById(R.id.id_openother_title);
			TextView content = (TextView) view
					.findViewById(R.id.id_openother_context);
			Button cancel = (Button) view
					.findViewById(R.id.id_openother_cancel);
			Button determine = (Button) view
					.findViewById(R.id.id_openother_determine);

			dlg.setContentView(view);
			dlg.setCanceledOnTouchOutside(true);
			// 对盒子属性进行设置
			WindowManager wm = (WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();// 屏幕宽度

			android.view.Window dialogWindow = dlg.getWindow();
			android.view.WindowManager.LayoutParams lp = dialogWindow
					.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);

			// 80% of the screen width, rounded: 1080 px gives 864.5, which the cast cuts to 864.
			lp.width = (int) (width * 0.8 + 0.5); // 宽度
			// Writing lp back is what applies the new width to the window.
			dialogWindow.setAttributes(lp);

			title.setText("拨打电话");
			content.setText("电话:" + phone);
			determine.setText("拨打");

			// 取消按钮事件
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					dlg.dismiss();

				}
			});

			// 确定按钮事件
			determine.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 打电话
					Intent phoneintent = new Intent(
							"android.intent.action.CALL", Uri.parse("tel:"
									+ phone));

					// ACTION_CALL places the call directly instead of opening the dialer, so this
					// dialog is the user's only confirmation step.
					activity.startActivity(phoneintent);

					dlg.dismiss();
				}
			});

			dlg.show();
		}
	}

	/**
	 * 跳转到微信 wx：微信号
	 */
	public static void open_WX(final Context context, final String wx) {
		// The confirm button does two things: it tries to launch the chat app, then copies wx to
		// the clipboard whether or not the launch worked.
		final Dialog dlg = new Dialog(context, R.style.OpenOther);
		final View view = LayoutInflater.from(context).inflate(
				R.layout.view_openother, null);
		// 内容控件
		TextView title = (TextView) view.findViewById(R.id.id_openother_title);
		TextView content = (TextView) view
				.findViewById(R.id.id_openother_context);
		Button cancel = (Button) view.findViewById(R.id.id_openother_cancel);
		Button determine = (Button) view
				.findViewById(R.id.id_openother_determine);

		dlg.setContentView(view);
		dlg.setCanceledOnTouchOutside(true);
		// 对盒子属性进行设置
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();// 屏幕宽度

		android.view.Window dialogWindow = dlg.getWindow();
		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);

		lp.width = (int) (width * 0.8 + 0.5); // 宽度
		dialogWindow.setAttributes(lp);

		title.setText("无法指定跳转");
		content.setText("请手动添加微信号:" + wx);
		determine.setText("复制");

		// 取消按钮事件
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dlg.dismiss();

			}
		});

		// 复制按钮事件
		determine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// 获取组件参数
					Intent intent = new Intent("android.intent.action.MAIN");
					// Targets the app's launcher activity by explicit component. If it is not
					// installed, startActivity throws ActivityNotFoundException and a long toast
					// explains it.
					ComponentName cmp = new ComponentName("com.tencent.mm",
							"com.tencent.mm.ui.LauncherUI");
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					// NEW_TASK is required because context may not be an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cmp);
					context.startActivity(intent);

				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
				}
				// Runs after the try/catch, so the ID is copied even when the launch failed.
				ClipboardManager cmb = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(wx);
				Toast.makeText(context, "已复制到剪切板", 1000).show();
				dlg.dismiss();
			}
		});

		dlg.show();
	}

	/**
	 * Asks for confirmation, then opens a chat with the given number through a custom URI scheme.
	 * A missing handler is reported by toast, and the dialog still closes.
	 */
	public static void open_QQ(final Context context, final String qq) {
		final Dialog dlg = new Dialog(context, R.style.OpenOther);
		final View view = LayoutInflater.from(context).inflate(
				R.layout.view_openother, null);
		// 内容控件
		TextView title = (TextView) view.findViewById(R.id.id_openother_title);
		TextView content = (TextView) view
				.findViewById(R.id.id_openother_context);
		Button cancel = (Button) view.findViewById(R.id.id_openother_cancel);
		Button determine = (Button) view
				.findViewById(R.id.id_openother_determine);

		dlg.setContentView(view);
		dlg.setCanceledOnTouchOutside(true);
		// 对盒子属性进行设置
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();// 屏幕宽度

		android.view.Window dialogWindow = dlg.getWindow();
		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);

		lp.width = (int) (width * 0.8 + 0.5); // 宽度
		dialogWindow.setAttributes(lp);

		title.setText("QQ跳转");
		content.setText("你真的要跳转到QQ吗？");
		determine.setText("真的");

		// 取消按钮事件
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dlg.dismiss();

			}
		});

		// 真的按钮事件
		determine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq
							+ "&version=1";
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, "检查到您手机没有安装QQ，请安装后使用该功能", Toast.LENGTH_LONG).show();
				}
				dlg.dismiss();
			}
		});
		dlg.show();
	}
}
