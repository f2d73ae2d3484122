package com.lanvovik.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle, or with only its top corners rounded after setRadiusType(1) and
 * setRadiuse(px). Whatever the drawable, the ImageView first draws it into a bitmap of the view's
 * size, which is then painted inside the shape, with an optional border around it.
 */
public class CircleImageView extends ImageView {
	private int borderWidth, borderColor = Color.WHITE, radiusType, radiuse;
	private Bitmap buffer;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), border = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
	}

	// 1: 只圆上边两角
	public void setRadiusType(int radiusType) {
		this.radiusType = radiusType;
		invalidate();
	}

	public void setRadiuse(int radiuse) {
		this.radiuse = radiuse;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) return;
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		buffer.eraseColor(Color.TRANSPARENT);
		super.onDraw(new Canvas(buffer));

		float half = borderWidth / 2f;
		Path path = new Path();
		if (radiusType == 1) {
			float r = radiuse;
			path.addRoundRect(new RectF(half, half, w - half, h - half), new float[] { r, r, r, r, 0, 0, 0, 0 }, Path.Direction.CW);
		} else {
			path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - half, Path.Direction.CW);
		}
		paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawPath(path, paint);
		if (borderWidth > 0) {
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(borderWidth);
			border.setColor(borderColor);
			canvas.drawPath(path, border);
		}
	}
}
