/*
 * Holds what a filter screen shares: its root view, the image view it edits, and a FilterHistory
 * started from that view's bitmap. setImageView sets these up, and every other accessor needs it
 * to have run first. On back, an unsaved history restores the starting bitmap and is dropped; a
 * saved one records the current bitmap as the last.
 */
package com.dradebex.spring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.dradebex.spring.filters.FilterHistory;

public class BaseFilterFragment extends Fragment {
	private ViewGroup mRootView;
	private FilterImageView mImageView;
	private FilterHistory mHistory;

	public void setImageView(Context context, FilterImageView imageView) {
		mImageView = imageView;
		mHistory = new FilterHistory(imageView.getImageBitmap());
	}

	public ViewGroup getRootView() {
		return mRootView;
	}

	public void setRootView(ViewGroup rootView) {
		mRootView = rootView;
	}

	public FilterImageView getImageView() {
		return mImageView;
	}

	public FilterImageContainer getImageContainer() {
		return (FilterImageContainer) mImageView.getParent();
	}

	public Rect getImageViewRect() {
		Rect rect = mImageView.getImageRect();
		// The image rect is in the view's own coordinates; offsetting it by the view's x and y,
		// translation included, moves it into the parent's coordinates.
		rect.offset((int) mImageView.getX(), (int) mImageView.getY());
		return rect;
	}

	public FilterHistory getHistory() {
		return mHistory;
	}

	public Bitmap getStartBitmap() {
		return mHistory.getBeforeBitmap();
	}

	public void destoryHistory() {
		mHistory.destoryHistory();
		mHistory = null;
	}

	public boolean onBackPressed() {
		if (!mHistory.isSaved()) {
			mImageView.setScreenBitmap(getStartBitmap());
			destoryHistory();
		} else {
			mHistory.setLastBitamp(getActivity(), mImageView.getImageBitmap());
		}
		return true;
	}
}
