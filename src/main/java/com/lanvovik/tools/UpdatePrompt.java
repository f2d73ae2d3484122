/*
 * Checks whether the server reports a newer app version and, if so, shows a sized update dialog
 * that can start the download. what() must run first, because every method reads the static
 * context it stores, and the update button casts that context to an Activity. When
 * getUpdate_install() is "1", the update is mandatory: the dialog cannot be cancelled, it stays
 * open while downloading, and closing it exits the app. The caller's handler receives messageWhat
 * when the user starts the download or closes an optional prompt.
 */
package com.lanvovik.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvovik.bean.APPBean;
import com.lanvovik.dushixiansheng.R;

public class UpdatePrompt {
	private static UpdatePrompt updatePrompt;
	private static Context mcontext;
	
	public UpdatePrompt(Context context){
		
	}
	public static UpdatePrompt what(Context context){
		mcontext=context;
		updatePrompt=new UpdatePrompt(context);
		return updatePrompt;
	}
	
	/**
	 * 判读是newApp是否有新更新
	 * @param bean_app 最新数据的实体类
	 * @param handler 当更新dislog被关闭时，可执行一个handler
	 * @param messageWhat handler事件id
	 * @return  false检查到有更新对话框，true没有更新
	 */
	public boolean is_Latest(APPBean bean_app,Handler handler,int messageWhat)
	{
		boolean latest=true;
		// getVersionName() returns an empty string if the package lookup fails.
		String versionName=getVersionName(mcontext);
		String versionData=bean_app.getClient_version();
		// Versions are compared segment by segment as numbers, and a missing segment reads as 0.
		// Installed 1.2.9 against server 1.10 finds 10 > 2 at the second segment, so newer is
		// positive, while 1.2 against 1.2.0 stays 0. A non-numeric segment throws
		// NumberFormatException.
		String[] version = versionName.split("\\."), lastVersion = versionData.split("\\.");
		int newer = 0;
		for (int i = 0; newer == 0 && i < Math.max(version.length, lastVersion.length); i++)
			newer = Integer.compare(i < lastVersion.length ? Integer.parseInt(lastVersion[i]) : 0, i < version.length ? Integer.parseInt(version[i]) : 0);
		
		if(newer>0){
			open_Updata(bean_app,handler,messageWhat);
			latest=false;
		}else{
			latest=true;
		}
		return latest;
	}
	
	/**
	 * 获取版本号名称
	 * @return 当前应用的版本号名称
	 */
	public String getVersionName(Context context)
	{
		String versionName="";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionName=info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	
	/**
	 * 弹出版本更新提示框
	 * @param bean_app newApp的数据实体类
	 * @param handler 当 dislog被关闭时，可执行一个handler
	 * @param messageWhat handler事件id
	 */
	@SuppressLint("InflateParams")
	private void open_Updata(final APPBean bean_app,final Handler handler,final int messageWhat)
	{
		final Dialog dlg_updata=new Dialog(mcontext, R.style.SelectDialog);
		View view=LayoutInflater.from(mcontext).inflate(R.layout.view_app_updata,null);
		
		TextView text_context=(TextView)view.findViewById(R.id.id_appupdata_context);//内容框
		TextView text_updata=(TextView)view.findViewById(R.id.id_appupdata_updata);//更新按钮
		ImageView img_close=(ImageView)view.findViewById(R.id.id_appupdata_close);//关闭按钮
		
		dlg_updata.setContentView(view);
		dlg_updata.setCanceledOnTouchOutside(true);
		WindowManager wm=(WindowManager)mcontext.getSystemService(Context.WINDOW_SERVICE);
		int width=wm.getDefaultDisplay().getWidth();
		// On a display 1080 pixels wide this gives 864 by 1152: 80 percent of the width, rounded,
		// with a 3:4 width-to-height ratio.
		int mWidth=(int)(width*0.8+0.5);
		int mHeight= mWidth*4/3;
		Window dialogWindow=dlg_updata.getWindow();
		WindowManager.LayoutParams lp=dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width=mWidth;
		lp.height=mHeight;
		dialogWindow.setAttributes(lp);
		
		RelativeLayout.LayoutParams lp_context=(RelativeLayout.LayoutParams)text_context.getLayoutParams();
		// The text starts a third of the way down the dialog, 384 pixels in that example, which
		// leaves the top third clear.
		lp_context.setMargins(dip2px(20), mHeight/3, dip2px(20), dip2px(10));
		text_context.setText(bean_app.getUpdate_content());
		text_context.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		if(bean_app.getUpdate_install().equals("1")){
			dlg_updata.setCancelable(false);
		}else{
			dlg_updata.setCancelable(true);
		}
		
		text_updata.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View arg0) {
				boolean granted=true;
				// Without storage permission the download is not started and the handler is not
				// notified.
				if(!DynamicPermissions.Permissions_Storage((Activity)mcontext)){
					granted=false;
				}
				if(granted){
					down_Start(bean_app,dlg_updata);
					handler.sendEmptyMessage(messageWhat);
				}	
			}
		});
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bean_app.getUpdate_install().equals("1")){
					// System.exit ends the whole process, so a mandatory update cannot be
					// dismissed from here.
					System.exit(0);
				}else{
					dlg_updata.dismiss();
					handler.sendEmptyMessage(messageWhat);
				}
			}
		});
		
		dlg_updata.show();
	}
	
	/**
	 * 下载升级包
	 * @param bean_app 最新App的数据实体类
	 * @param dlg_updata 展示下载升级的Dialog
	 */
	private void down_Start(APPBean bean_app,Dialog dlg_updata){
			UpdataDown updatadown=new UpdataDown(mcontext);
			updatadown.download(bean_app.getDown_url());
			showToast("正在更新!请稍后...", Toast.LENGTH_SHORT);
			
			// A mandatory update keeps its non-cancelable dialog open during the download.
			if(!bean_app.getUpdate_install().equals("1")){
				dlg_updata.dismiss();
			}
	}
	
	
	
	
	
	/**
	 * @param msg 提示信息
	 * @param duration Toast.LENGTH_SHORT或Toast.LENGTH_LONG
	 */
	public void showToast(String msg, int duration) {
        showToast(mcontext, msg, duration);
    }
	
	/**
	 * @param context 上下文
	 * @param msg 提示信息
	 * @param duration Toast.LENGTH_SHORT或Toast.LENGTH_LONG
	 */
	public void showToast(Context context,String msg, int duration) {
		Toast.makeText(context,msg, duration).show();
    }
	
	/**
	 * @param dpValue 转换对象dp
	 * @return 返回转换值px
	 */
	public int dip2px(float dpValue) {
		final float scale = mcontext.getResources().getDisplayMetrics().density;

		// Adding 0.5 before the cast rounds to the nearest value: 20 dp at density 3.0 gives 60.5,
		// which becomes 60 pixels.
		return (int) (dpValue * scale + 0.5f);
	}
		
	/**
	 * @param pxValue 转换对象px
	 * @return 返回转换值dp
	 */
	public int px2dip(float pxValue) {
		final float scale = mcontext.getResources().getDisplayMetrics().density;

		// The inverse rounding: 60 pixels at density 3.0 gives 20.5, which becomes 20 dp.
		return (int) (pxValue / scale + 0.5f);
	}
	
}
