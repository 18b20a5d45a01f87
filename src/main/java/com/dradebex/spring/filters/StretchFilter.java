package com.dradebex.spring.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Stretches the band between two lines vertically (spring) or squeezes it horizontally (diet). */
public class StretchFilter extends BaseFilter {
	private final boolean mHorizontal;
	private float mStart;
	private float mEnd;
	private float mPower = 0;

	public StretchFilter(boolean horizontal) {
		mHorizontal = horizontal;
	}

	/** As fractions of the image's height, or its width when horizontal. */
	public void setBand(float start, float end) {
		mStart = Math.min(start, end);
		mEnd = Math.max(start, end);
		update();
	}

	/** 0..1: the band grows (spring) or shrinks (diet) by up to half. */
	public void setPower(float power) {
		mPower = power;
		update();
	}

	@Override
	protected Bitmap apply(Bitmap src) {
		int length = mHorizontal ? src.getWidth() : src.getHeight();
		int side = mHorizontal ? src.getHeight() : src.getWidth();
		int a = Math.round(mStart * length);
		int b = Math.round(mEnd * length);
		// E.g. height 1000, band 0.4..0.6: a = 400, b = 600. Power 1 vertical: band 300, newLength
		// 1100; horizontal: band 100, newLength 900.
		int band = Math.round((b - a) * (mHorizontal ? 1 - mPower / 2 : 1 + mPower / 2));
		int newLength = length - (b - a) + band;
		Bitmap out = mHorizontal ? Bitmap.createBitmap(newLength, side, Bitmap.Config.ARGB_8888)
				: Bitmap.createBitmap(side, newLength, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// Before the band copied as is, the band scaled to its new length, the rest shifted by the
		// difference.
		canvas.drawBitmap(src, rect(0, a, side), rect(0, a, side), paint);
		canvas.drawBitmap(src, rect(a, b, side), rect(a, a + band, side), paint);
		canvas.drawBitmap(src, rect(b, length, side), rect(a + band, newLength, side), paint);
		return out;
	}

	private Rect rect(int from, int to, int side) {
		return mHorizontal ? new Rect(from, 0, to, side) : new Rect(0, from, side, to);
	}
}
