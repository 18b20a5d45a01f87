/*
 * Tracks the first bitmap ever set, the current bitmap, and an optional filter whose preview
 * stands in for the current one while set. getImageRect and onDraw both go through getShownBitmap,
 * so the rect given to fragments always matches what is drawn. done adopts the filter's preview as
 * the current bitmap and then clears the filter, so it needs a filter to be set.
 */
package com.dradebex.spring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.dradebex.spring.filters.BaseFilter;

/** Shows the bitmap fitted and centred inside its padding, with the filter's preview over it. */
public class FilterImageView extends View {
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap mBitmap;
	private Bitmap mOriginalBitmap;
	private BaseFilter mFilter;
	private int mBeforeAfter = 1;

	public FilterImageView(Context context) {
		super(context);
	}

	public void setScreenBitmap(Bitmap bitmap) {
		// Taken only while no original is held, so later edits never replace the before image.
		if (mOriginalBitmap == null) {
			mOriginalBitmap = bitmap;
		}
		mBitmap = bitmap;
		invalidate();
	}

	public Bitmap getImageBitmap() {
		return mBitmap;
	}

	public void setFilter(BaseFilter filter) {
		mFilter = filter;
		invalidate();
	}

	public void done() {
		mBitmap = mFilter.getPreview();
		cancel();
	}

	public void cancel() {
		mFilter = null;
		invalidate();
	}

	/** 0: the photo as loaded; 1: the current one. */
	public void setBeforeAfter(int mode) {
		mBeforeAfter = mode;
		invalidate();
	}

	public void destory() {
		mBitmap = null;
		mOriginalBitmap = null;
		mFilter = null;
	}

	private Bitmap getShownBitmap() {
		if (mBeforeAfter == 0) {
			return mOriginalBitmap;
		}
		return mFilter == null ? mBitmap : mFilter.getPreview();
	}

	public Rect getImageRect() {
		Bitmap bitmap = getShownBitmap();
		if (bitmap == null) {
			return new Rect();
		}
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The scale fits the bitmap inside the content area: a 400x800 bitmap in a 1000x1000 area
		// gives min(2.5, 1.25) = 1.25. It is drawn at 500x1000 with left = padding + 250.
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		int left = getPaddingLeft() + Math.round(w - bitmap.getWidth() * scale) / 2;
		int top = getPaddingTop() + Math.round(h - bitmap.getHeight() * scale) / 2;
		return new Rect(left, top, left + Math.round(bitmap.getWidth() * scale), top + Math.round(bitmap.getHeight() * scale));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getShownBitmap();
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, getImageRect(), mPaint);
		}
	}
}
