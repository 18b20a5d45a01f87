/*
 * Records the filters applied on one screen in order, along with the bitmap from before the first
 * one, the last bitmap shown, and a saved flag that saveHistory sets. destoryHistory drops every
 * bitmap reference and each filter's inputs, then empties the list.
 */
package com.dradebex.spring.filters;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class FilterHistory {
	private final ArrayList<BaseFilter> mHistory = new ArrayList<BaseFilter>();
	private Bitmap mBeforeBitmap;
	private Bitmap mLastBitmap;
	private boolean mSaved = false;

	public FilterHistory(Bitmap beforeBitmap) {
		mBeforeBitmap = beforeBitmap;
	}

	public void addHistory(BaseFilter filter) {
		mHistory.add(filter);
	}

	public ArrayList<BaseFilter> getHistory() {
		// Returns the live list, so changes the caller makes change this history.
		return mHistory;
	}

	public int getHistoryCount() {
		return mHistory.size();
	}

	public void saveHistory() {
		mSaved = true;
	}

	public boolean isSaved() {
		return mSaved;
	}

	public void setLastBitamp(Context context, Bitmap bitmap) {
		mLastBitmap = bitmap;
	}

	public Bitmap getBeforeBitmap() {
		return mBeforeBitmap;
	}

	public Bitmap getLastBitmap() {
		return mLastBitmap;
	}

	// The bitmaps are shared with the next and previous steps and the screen: let go, not recycled.
	public void destoryBitmap() {
		mBeforeBitmap = null;
		mLastBitmap = null;
		for (BaseFilter filter : mHistory) {
			filter.destory();
		}
	}

	public void destoryHistory() {
		destoryBitmap();
		mHistory.clear();
	}
}
