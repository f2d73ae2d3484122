/*
 * A holder is created together with its inflated row and stored as the row's tag. get returns that
 * tag when the adapter passes the row back, and getView caches each found view by id.
 */
package com.lanvovik.tools;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * CommonAdapter 的条目 holder，缓存条目里的控件
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// With attachToRoot false, the parent's layout params apply but the row is not added to
		// it.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * 取得 convertView 上的 holder，没有就新建
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// convertView must be a row this class inflated, since its tag is cast to ViewHolder.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public void setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
	}

	/**
	 * 加载本地图片（按约200px采样）
	 */
	public void setImageByUrl(int viewId, String path) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);
		// The first decode reads only dimensions; the sample size is the longer side over 200, at
		// least 1, so a 1000×800 file asks for 5.
		op.inSampleSize = Math.max(1, Math.max(op.outWidth, op.outHeight) / 200);
		op.inJustDecodeBounds = false;
		ImageView view = getView(viewId);
		view.setImageBitmap(BitmapFactory.decodeFile(path, op));
	}
}
