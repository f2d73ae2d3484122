/*
 * Loading indicator that inflates the view_progress_show layout, finds its spinner image and
 * message text, and starts the spinner's background as a frame animation as soon as it is built.
 * The setters change the message, its color and the spinner background, and the two animation
 * methods stop or restart the running animation.
 */
package com.lanvovik.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvovik.dushixiansheng.R;

public class MyProgressView extends LinearLayout {
	private AnimationDrawable animationDrawable;
	private ImageView img;
	private TextView txt;

	public MyProgressView(Context context) {
		super(context);
		this.addView(init(context));
	}

	public MyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.addView(init(context));
	}

	private RelativeLayout init(Context context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.view_progress_show, null);

		// Inflating with a null root drops the layout's own root parameters, so match-parent
		// sizing in both directions is set here.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);

		img = (ImageView) view.findViewById(R.id.spinnerImageView);
		txt = (TextView) view.findViewById(R.id.message);

		// The spinner's background in the layout must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		animationDrawable = (AnimationDrawable) img.getBackground();
		animationDrawable.start();

		return view;
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	public void setText(String text) {
		txt.setText(text);
	}

	public void setTextColor(String color) {
		txt.setTextColor(Color.parseColor(color));
	}

	public void setImgBackgroundResource(int resid) {
		img.setBackgroundResource(resid);
	}
	
	public void StopAnimation(){
		// Acts on the drawable captured in init, not on one set later through
		// setImgBackgroundResource.
		animationDrawable.stop();
	}
	
	public void StartAnimation(){
		animationDrawable.start();
	}

}
