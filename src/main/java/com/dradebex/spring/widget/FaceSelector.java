/*
 * Draws a pink outlined circle that marks a face over a photo. One finger moves its centre, which
 * is kept inside a limit rectangle, and two fingers set its radius. setLimitArea must be called
 * before setPosition or any one-finger touch, because both read that rectangle.
 */
package com.dradebex.spring.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class FaceSelector extends View {
	private final int mMinSize;
	private final int mMaxSize;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mLimitArea;
	private int mX;
	private int mY;
	private int mRadius;

	public FaceSelector(Context context, int minSize, int maxSize) {
		super(context);
		mMinSize = minSize;
		mMaxSize = maxSize;
		// The circle starts at a sixth of the largest size, but never below the smallest: min 30
		// and max 600 give 100.
		mRadius = Math.max(minSize, maxSize / 6);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(0xFFFF4081);
	}

	public void setLimitArea(Rect area) {
		mLimitArea = area;
	}

	public void setPosition(int x, int y) {
		// Each coordinate is clamped into the area with its edges included, so x = -5 over left 0
		// becomes 0.
		mX = Math.max(mLimitArea.left, Math.min(mLimitArea.right, x));
		mY = Math.max(mLimitArea.top, Math.min(mLimitArea.bottom, y));
		invalidate();
	}

	public int[] getPosition() {
		return new int[] {mX, mY};
	}

	public int getDistance() {
		return mRadius;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getPointerCount() > 1) {
			double d = Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
			// The radius is half the distance between the first two fingers, clamped to the sizes.
			// Fingers 300 px apart give 150 when that lies between min and max.
			mRadius = (int) Math.max(mMinSize, Math.min(mMaxSize, d / 2));
			invalidate();
		} else {
			setPosition((int) event.getX(), (int) event.getY());
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(mX, mY, mRadius, mPaint);
	}
}
