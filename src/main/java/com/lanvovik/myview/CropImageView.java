/*
 * Lays out the bitmap and the starting frame lazily: the drawable, ratio and crop-mode setters and
 * size changes only clear mIsReady, and the next onDraw rebuilds mImageRect, mMatrix and
 * mFrameRect. Touch handling then edits mFrameRect in view coordinates, keeps it inside mImageRect
 * and invalidates so onDraw repaints from it. getCroppedBitmap divides by mScale to map the frame
 * back to bitmap pixels, so it reads the last layout built. While mIsReady is false, touches are
 * refused.
 */
package com.lanvovik.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows its bitmap fitted in the view under a crop frame that stays inside the image. Dragging
 * inside the frame moves it; dragging a corner scales it (if scaling is on), keeping the crop
 * mode's ratio: aspectX:aspectY for RATIO_AUTO, 1:1 for CIRCLE. The image outside the frame is
 * dimmed. getCroppedBitmap returns the part of the bitmap under the frame (a circle for CIRCLE).
 */
public class CropImageView extends ImageView {
	public enum CropMode {
		RATIO_AUTO, CIRCLE
	}

	public enum ShowMode {
		SHOW_ALWAYS
	}

	private CropMode mCropMode = CropMode.RATIO_AUTO;
	private ShowMode mGuideShowMode = ShowMode.SHOW_ALWAYS, mHandleShowMode = ShowMode.SHOW_ALWAYS;
	private int mBackgroundColor = 0xFF222222, mOverlayColor = 0xAA000000, mFrameColor = Color.WHITE, mHandleColor = Color.WHITE, mGuideColor = 0xAAFFFFFF;
	private float mHandleSize, mTouchPadding, mMinFrameSize, mFrameStrokeWeight, mGuideStrokeWeight, mInitialFrameScale = 1f;
	/**
	 * mScale is view pixels per bitmap pixel. During a corner drag mFixX/mFixY hold the opposite
	 * corner, which stays put, and mSignX/mSignY are ±1, the direction from it to the dragged
	 * corner.
	 */
	private float mAspectX = 1, mAspectY = 1, mScale, mLastX, mLastY, mFixX, mFixY, mSignX, mSignY;
	private boolean mIsCropEnabled = true, mIsScaling = true, mIsReady;
	private int mTouchMode;// 0:无 1:移动 2:缩放
	private RectF mImageRect = new RectF(), mFrameRect = new RectF();
	private Matrix mMatrix = new Matrix();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are given in dp and turned into pixels; at density 2 the handle is 28 px across
		// and the smallest frame side 100 px.
		float d = getResources().getDisplayMetrics().density;
		mHandleSize = 14 * d;
		mTouchPadding = 10 * d;
		mMinFrameSize = 50 * d;
		mFrameStrokeWeight = 2 * d;
		mGuideStrokeWeight = d;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mIsReady = false;
	}

	public void setMinFrameSizeInDp(int minDp) {
		mMinFrameSize = minDp * getResources().getDisplayMetrics().density;
	}

	public void setAspectX(float aspectX) {
		mAspectX = aspectX;
		// Dropping the layout discards the user's frame: the next draw builds a new, centred one
		// with this ratio.
		reset();
	}

	public void setAspectY(float aspectY) {
		mAspectY = aspectY;
		reset();
	}

	public void setCropMode(CropMode mode) {
		mCropMode = mode;
		reset();
	}

	public void setHandleShowMode(ShowMode mode) {
		mHandleShowMode = mode;
		invalidate();
	}

	public void setGuideShowMode(ShowMode mode) {
		mGuideShowMode = mode;
		invalidate();
	}

	// 是否允许缩放
	public void setmIsScaling(boolean isScaling) {
		mIsScaling = isScaling;
	}

	public Bitmap getCroppedBitmap() {
		Bitmap bm = getBitmap();
		if (!mIsCropEnabled) return bm;
		// Frame offsets from the image's top-left corner divided by mScale give bitmap pixels;
		// with mScale 0.5, a frame 40 px right of the image edge starts at column 80. The clamps
		// keep the rectangle inside the bitmap and at least 1×1.
		int l = Math.max(0, Math.round((mFrameRect.left - mImageRect.left) / mScale));
		int t = Math.max(0, Math.round((mFrameRect.top - mImageRect.top) / mScale));
		int w = Math.max(1, Math.min(bm.getWidth() - l, Math.round(mFrameRect.width() / mScale)));
		int h = Math.max(1, Math.min(bm.getHeight() - t, Math.round(mFrameRect.height() / mScale)));
		Bitmap out = Bitmap.createBitmap(bm, l, t, w, h);
		// For CIRCLE the crop is painted through a shader onto a new ARGB bitmap, leaving the
		// pixels outside the inscribed circle transparent.
		if (mCropMode != CropMode.CIRCLE) return out;
		Bitmap circle = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setShader(new BitmapShader(out, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(circle).drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, p);
		return circle;
	}

	private Bitmap getBitmap() {
		Drawable d = getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private float ratio() {
		return mCropMode == CropMode.CIRCLE ? 1 : mAspectX / mAspectY;
	}

	private void reset() {
		mIsReady = false;
		invalidate();
	}

	// 图片居中适应视图, 框按比例取最大并居中
	private void setupLayout(Bitmap bm) {
		float vw = getWidth() - getPaddingLeft() - getPaddingRight();
		float vh = getHeight() - getPaddingTop() - getPaddingBottom();
		// Fit-centre: the smaller scale makes the whole bitmap fit inside the padding; a 1000×500
		// bitmap in a 400×400 area gets mScale 0.4, shows as 400×200 and sits 100 px below the top
		// padding.
		mScale = Math.min(vw / bm.getWidth(), vh / bm.getHeight());
		float iw = bm.getWidth() * mScale, ih = bm.getHeight() * mScale;
		float l = getPaddingLeft() + (vw - iw) / 2, t = getPaddingTop() + (vh - ih) / 2;
		mImageRect.set(l, t, l + iw, t + ih);
		mMatrix.setScale(mScale, mScale);
		mMatrix.postTranslate(l, t);
		// The frame is the widest one with this ratio that fits the image: for a 400×200 image and
		// ratio 1, fw = min(400, 200) = 200 and fh = 200.
		float fw = Math.min(iw, ih * ratio()) * mInitialFrameScale, fh = fw / ratio();
		float cx = mImageRect.centerX(), cy = mImageRect.centerY();
		mFrameRect.set(cx - fw / 2, cy - fh / 2, cx + fw / 2, cy + fh / 2);
		mIsReady = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mIsReady = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mBackgroundColor);
		Bitmap bm = getBitmap();
		if (bm == null || getWidth() == 0) return;
		if (!mIsReady) setupLayout(bm);
		canvas.drawBitmap(bm, mMatrix, mPaint);
		if (!mIsCropEnabled) return;

		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		Path path = new Path();
		// With EVEN_ODD, the area covered by both the image rectangle and the frame shape becomes
		// a hole, so the overlay dims only the image outside the frame.
		path.setFillType(Path.FillType.EVEN_ODD);
		path.addRect(mImageRect, Path.Direction.CW);
		boolean circle = mCropMode == CropMode.CIRCLE;
		float cx = mFrameRect.centerX(), cy = mFrameRect.centerY(), r = mFrameRect.width() / 2;
		if (circle) path.addCircle(cx, cy, r, Path.Direction.CW);
		else path.addRect(mFrameRect, Path.Direction.CW);
		p.setColor(mOverlayColor);
		canvas.drawPath(path, p);

		p.setStyle(Paint.Style.STROKE);
		p.setColor(mFrameColor);
		p.setStrokeWidth(mFrameStrokeWeight);
		if (circle) canvas.drawCircle(cx, cy, r, p);
		else canvas.drawRect(mFrameRect, p);

		if (mGuideShowMode == ShowMode.SHOW_ALWAYS) {
			p.setColor(mGuideColor);
			p.setStrokeWidth(mGuideStrokeWeight);
			for (int i = 1; i < 3; i++) {
				float x = mFrameRect.left + mFrameRect.width() * i / 3, y = mFrameRect.top + mFrameRect.height() * i / 3;
				canvas.drawLine(x, mFrameRect.top, x, mFrameRect.bottom, p);
				canvas.drawLine(mFrameRect.left, y, mFrameRect.right, y, p);
			}
		}
		if (mHandleShowMode == ShowMode.SHOW_ALWAYS) {
			p.setStyle(Paint.Style.FILL);
			p.setColor(mHandleColor);
			canvas.drawCircle(mFrameRect.left, mFrameRect.top, mHandleSize / 2, p);
			canvas.drawCircle(mFrameRect.right, mFrameRect.top, mHandleSize / 2, p);
			canvas.drawCircle(mFrameRect.left, mFrameRect.bottom, mHandleSize / 2, p);
			canvas.drawCircle(mFrameRect.right, mFrameRect.bottom, mHandleSize / 2, p);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsCropEnabled || !mIsReady) return false;
		float x = ev.getX(), y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchMode = 0;
			// Corners are listed top-left, top-right, bottom-left, bottom-right, so index 3 - i is
			// always the diagonally opposite one.
			float[] px = { mFrameRect.left, mFrameRect.right, mFrameRect.left, mFrameRect.right };
			float[] py = { mFrameRect.top, mFrameRect.top, mFrameRect.bottom, mFrameRect.bottom };
			for (int i = 0; mIsScaling && i < 4 && mTouchMode == 0; i++) {
				// A corner is hit within mHandleSize + mTouchPadding of it; when corners overlap
				// on a small frame, the first in list order wins.
				if (Math.hypot(x - px[i], y - py[i]) <= mHandleSize + mTouchPadding) {
					mTouchMode = 2;
					mFixX = px[3 - i];
					mFixY = py[3 - i];
					mSignX = Math.signum(px[i] - mFixX);
					mSignY = Math.signum(py[i] - mFixY);
				}
			}
			if (mTouchMode == 0 && mFrameRect.contains(x, y)) mTouchMode = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchMode == 1) {
				// The step is clamped so the frame stays inside the image: if the frame is 10 px
				// from the right edge, a 30 px move right moves it 10 px.
				float dx = Math.max(mImageRect.left - mFrameRect.left, Math.min(x - mLastX, mImageRect.right - mFrameRect.right));
				float dy = Math.max(mImageRect.top - mFrameRect.top, Math.min(y - mLastY, mImageRect.bottom - mFrameRect.bottom));
				mFrameRect.offset(dx, dy);
			} else if (mTouchMode == 2) {
				float ratio = ratio();
				float maxW = mSignX > 0 ? mImageRect.right - mFixX : mFixX - mImageRect.left;
				float maxH = mSignY > 0 ? mImageRect.bottom - mFixY : mFixY - mImageRect.top;
				// Width follows whichever axis the finger pulled further, and height is width /
				// ratio. The lower bound keeps both sides at least mMinFrameSize; the upper bound,
				// applied last, keeps the frame inside the image. With ratio 1, fixed corner
				// (100,100), signs +1 and finger at (250,180), w = max(150, 80) = 150.
				float w = Math.max(mSignX * (x - mFixX), mSignY * (y - mFixY) * ratio);
				w = Math.max(w, Math.max(mMinFrameSize, mMinFrameSize * ratio));
				w = Math.min(w, Math.min(maxW, maxH * ratio));
				float ex = mFixX + mSignX * w, ey = mFixY + mSignY * w / ratio;
				mFrameRect.set(Math.min(mFixX, ex), Math.min(mFixY, ey), Math.max(mFixX, ex), Math.max(mFixY, ey));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchMode = 0;
			break;
		}
		// Stored on every event, including down, so the first move's step is measured from the
		// touch-down point.
		mLastX = x;
		mLastY = y;
		invalidate();
		return true;
	}
}
