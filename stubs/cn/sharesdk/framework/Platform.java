// Stand-in for ShareSDK's sign-in platform: the platform's app is not available here, so showUser reports an error.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
	private static final int ACTION_SHOW_USER = 8;

	private String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) { this.listener = listener; }
	public boolean isAuthValid() { return false; }
	public void removeAccount(boolean removeCookie) {}
	public void SSOSetting(boolean disable) {}
	public PlatformDb getDb() { return new PlatformDb(); }

	/** Answers onError on the main thread. */
	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(Platform.this, ACTION_SHOW_USER, new IllegalStateException(name + " is not available"));
			}
		});
	}
}
