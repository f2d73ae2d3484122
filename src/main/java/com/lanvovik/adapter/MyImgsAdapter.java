/*
 * Renders a grid of image files from one folder and lets the user pick up to
 * SelectImagesActivity.maxsize of them. mSelectedImage is a static list shared by every instance,
 * so selections made in one folder stay selected when another folder's adapter is shown. Each tap
 * toggles the full path of an image in that list, updates the check marker and the dark tint, and
 * notifies the caller's Handler.
 */
package com.lanvovik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.lanvovik.activity.SelectImagesActivity;
import com.lanvovik.dushixiansheng.R;
import com.lanvovik.tools.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class MyImgsAdapter extends CommonAdapter<String> {
	/**
	 * Full paths of the images the user has selected
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	/**
	 * Path of the folder the images are in
	 */
	private String mDirPath;
	
	/**
	 * Receives message 0 after every tap, and message 1 as well when a new pick is refused because
	 * the limit is reached.
	 */
	public Handler handler;

	public MyImgsAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath, Handler handler) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.handler = handler;
	}

	@Override
	public void convert(ViewHolder helper, final String item) {
		// default image and unselected marker
		helper.setImageResource(R.id.id_pictures_image, R.drawable.pictures_no);
		// Reset before binding because grid cells are recycled, and a reused cell may still show
		// another image's marker.
		helper.setImageResource(R.id.id_pictures_select, R.drawable.picture_unselected);
		helper.setImageByUrl(R.id.id_pictures_image, mDirPath + "/" + item);
		
		final ImageView mImageView = helper.getView(R.id.id_pictures_image);
		final ImageView mSelect = helper.getView(R.id.id_pictures_select);

		// The tint is cleared for the same reason; it is set again below only if this path is
		// already selected.
		mImageView.setColorFilter(null);
		// toggles selection; message 1 tells that the limit is reached, message 0 that the selection was touched
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paths are compared as folder plus slash plus file name, so the same file name in
				// two folders counts as two separate selections.
				if (mSelectedImage.contains(mDirPath + "/" + item))
				{
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} else
				{
					// Strictly below the limit: if maxsize were 9, a tenth pick is refused and
					// sends message 1 followed by message 0.
					if(mSelectedImage.size()<SelectImagesActivity.maxsize){
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.pictures_selected);
						// Alpha 0x77 over black darkens a selected image by about half.
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}else{
						handler.sendEmptyMessage(1);
					}
				}
				handler.sendEmptyMessage(0);
			}
		});

		// mark images that are already selected
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}
	
}
