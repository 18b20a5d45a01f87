package com.dradebex.spring.filters;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BaseFilter {
	public interface OnReturnToBitmap {
		void onComplete(Bitmap bitmap);
	}

	private Bitmap mBitmap;
	private Bitmap mPreview;

	/**
	 * A new input drops the cached preview; the next getPreview rebuilds it.
	 */
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		update();
	}

	/** A new bitmap with the filter applied; src stays intact. */
	protected abstract Bitmap apply(Bitmap src);

	protected void update() {
		mPreview = null;
	}

	/**
	 * Applies the filter once per change and caches it; null while no bitmap is set.
	 */
	public Bitmap getPreview() {
		if (mPreview == null && mBitmap != null) {
			mPreview = apply(mBitmap);
		}
		return mPreview;
	}

	/**
	 * Applies afresh on the calling thread, ignoring the cached preview.
	 */
	public void retrunToBitmap(Context context, OnReturnToBitmap listener) {
		listener.onComplete(apply(mBitmap));
	}

	// The input is shared with the screen and the history, so it is only let go here.
	public void destory() {
		mBitmap = null;
		mPreview = null;
	}

	/**
	 * Only for a filter that owns its input; recycling a shared bitmap breaks its other users.
	 */
	public void destoryWithBitmap() {
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		destory();
	}

	/**
	 * Drops the preview to free memory; resume rebuilds it.
	 */
	public void pause() {
		mPreview = null;
	}

	public void resume() {
		getPreview();
	}
}
