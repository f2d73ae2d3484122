/*
 * Subclasses implement onNoDoubleClick; each listener instance keeps its own last-click time.
 */
package com.lanvovik.tools;

import android.view.View;

/**
 * 防止连续点击：1秒内的第二次点击不处理
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		// Dropped clicks don't restart the timer: clicks at 0, 600 and 1200 ms are handled at 0
		// and 1200.
		if (now - lastClickTime > 1000) {
			lastClickTime = now;
			onNoDoubleClick(v);
		}
	}

	protected abstract void onNoDoubleClick(View v);
}
