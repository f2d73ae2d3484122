/*
 * Keeps process-wide static state: the application instance captured in onCreate, the current
 * member and a cropped bitmap handed between screens.
 */
package com.lanvovik.config;

import android.app.Application;
import android.graphics.Bitmap;

import com.lanvovik.bean.MemberBean;

public class MyApplication extends Application {
	private  static MyApplication mApplication;
	private static MemberBean member;
	private static Bitmap cropbmp;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;

	}

	/**
	 * Besides returning the instance, this makes sure member is non-null by creating an empty
	 * MemberBean when none is set.
	 */
	public static MyApplication getApplication() {
		if (mApplication == null) {
			mApplication = new MyApplication();
		}
		if (member==null) {
			member=new MemberBean();
		}
		return mApplication;
	}

	public static MemberBean getMember() {
		return member;
	}

	public static void setMember(MemberBean member) {
		// Null is replaced with a fresh MemberBean, so getMember returns non-null after any set.
		if (member==null) {
			MyApplication.member = new MemberBean();
		}else {
			MyApplication.member = member;
		}
	}

	public static Bitmap getCropbmp() {
		return cropbmp;
	}

	public static void setCropbmp(Bitmap cropbmp) {
		MyApplication.cropbmp = cropbmp;
	}

}
