/*
 * Base class for list adapters that receive their rows through setData instead of the constructor;
 * it adds only a dp-to-pixel helper.
 */
package com.lanvovik.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：setData 传入数据
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	public abstract void setData(List<?> list);

	// dip转px
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 5dp at density 3 gives 15.5, cast to 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
