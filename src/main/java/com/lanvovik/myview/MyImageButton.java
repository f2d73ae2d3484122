/*
 * Compound button built as a vertical LinearLayout holding an ImageView above a TextView, all
 * centered, clickable and focusable on a transparent background. init runs from both constructors
 * and sets the defaults of a logo image and the text "无" in black; the public setters then forward
 * to the inner image or text view.
 */
package com.lanvovik.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvovik.dushixiansheng.R;

public class MyImageButton extends LinearLayout {

	private ImageView mButtonImage = null;
	private TextView mButtonText = null;

	public MyImageButton(Context context) {
		super(context);
		init(context);
	}

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mButtonImage = new ImageView(context);
		mButtonText = new TextView(context);

		this.setImageResource(R.drawable.img_logo_192);
		// This padding is in raw pixels, not dp.
		mButtonImage.setPadding(0, 5, 0, 5);

		this.setText("无");
		this.setTextColor(Color.BLACK);
		mButtonText.setPadding(0, 5, 0, 5);

		this.setClickable(true);
		this.setFocusable(true);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setOrientation(VERTICAL);

		mButtonImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mButtonText.setGravity(Gravity.CENTER);

		this.setGravity(Gravity.CENTER);

		// addView with no params gives each child LinearLayout.LayoutParams, which Reset depends
		// on when it casts the image's params.
		this.addView(mButtonImage);
		this.addView(mButtonText);
	}

	// 重排布局 按照比例动态设置
	public void Reset(int img_wh) {
		// 设置图片布局
		LinearLayout.LayoutParams lp_img = (LayoutParams) mButtonImage
				.getLayoutParams();
		// The image is sized to half the given value in both directions: Reset(200) makes it 100
		// by 100 pixels.
		lp_img.width = img_wh / 2;
		lp_img.height = img_wh / 2;
		lp_img.gravity = Gravity.CENTER;
		mButtonImage.setLayoutParams(lp_img);
	}

	public void setImgScaleType(ImageView.ScaleType st) {
		mButtonImage.setScaleType(st);
	}

	public void setpaddings(int left, int top, int right, int bottom) {
		this.setPadding(left, top, right, bottom);
	}

	public void setImageResource(int resId) {
		mButtonImage.setImageResource(resId);
	}

	public void setBackgroundResourceDa(int BackgroundResourceId) {
		this.setBackgroundResource(BackgroundResourceId);
	}

	public void setText(int resId) {
		mButtonText.setText(resId);
	}

	public void setText(CharSequence buttonText) {
		mButtonText.setText(buttonText);
	}

	public void setTextColor(int color) {
		mButtonText.setTextColor(color);
	}

	public void setTextColor(String color) {
		// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
		// text it cannot parse.
		mButtonText.setTextColor(Color.parseColor(color));
	}

	public void setTextSize(float size) {
		mButtonText.setTextSize(size);
	}
}
