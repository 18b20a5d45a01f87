/*
 * Lets the user stretch or squeeze the band between two lines, vertically unless isHorizontal is
 * overridden. In browse mode, touches drag the nearer line and the band button enters edit mode.
 * There a StretchFilter previews on the image view and the seek bar sets its power. Done in edit
 * mode keeps the preview and records the filter in the history, while cancel or back drops it.
 * Done in browse mode marks the history saved and leaves through the activity's back handling.
 */
package com.dradebex.spring;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dradebex.spring.actionbar.BaseFilterActionBar;
import com.dradebex.spring.filters.StretchFilter;
import com.dradebex.spring.pro.R;

public class StretchFilterFragment extends BaseFilterFragment implements View.OnTouchListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private View mStartLine;
	private View mEndLine;
	private View mBandButton;
	private SeekBar mSeekBar;
	private BaseFilterActionBar mCustomActionBar;
	private StretchFilter mCurrentFilter;
	private boolean mIsEditMode = false;
	private float mStart = 0.4f;
	private float mEnd = 0.6f;

	protected boolean isHorizontal() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view survives repeated calls, so inflation and wiring run only once.
		// setImageView must come first, because getImageContainer casts the image view's parent.
		if (getRootView() == null) {
			setRootView((ViewGroup) inflater.inflate(R.layout.fragment_stretch, null, false));
			getImageContainer().setUseBottonNav(true);
			mCustomActionBar = new BaseFilterActionBar(getActivity());
			((BaseActivity) getActivity()).setCustomActionBar(mCustomActionBar);
			mCustomActionBar.setDefaultTitle(getString(isHorizontal() ? R.string.diet : R.string.spring));
			mCustomActionBar.setOnClickListener(this);
			mStartLine = getRootView().findViewById(R.id.line_start);
			mEndLine = getRootView().findViewById(R.id.line_end);
			mBandButton = getRootView().findViewById(R.id.button_stretch);
			mSeekBar = (SeekBar) getRootView().findViewById(R.id.seekbar_power);
			mBandButton.setOnClickListener(this);
			mSeekBar.setOnSeekBarChangeListener(this);
			getRootView().setOnTouchListener(this);
			setEditMode(false, false);
		}
		return getRootView();
	}

	private void placeLine(View line, float position) {
		Rect area = getImageViewRect();
		boolean horizontal = isHorizontal();
		// Lines are 4 pixels thick and span the image rect, and a position is a fraction along it.
		// So 0.4 on a rect with top 100 and height 500 puts a vertical-mode line at y = 300.
		line.setLayoutParams(new FrameLayout.LayoutParams(horizontal ? 4 : area.width(), horizontal ? area.height() : 4));
		line.setX(horizontal ? area.left + position * area.width() : area.left);
		line.setY(horizontal ? area.top : area.top + position * area.height());
	}

	private void setEditMode(boolean isEditMode, boolean isDone) {
		mIsEditMode = isEditMode;
		if (isEditMode) {
			mCurrentFilter = new StretchFilter(isHorizontal());
			mCurrentFilter.setBand(mStart, mEnd);
			// The filter is built from the view's current bitmap, which after an earlier done is
			// that step's preview, so successive steps build on each other.
			mCurrentFilter.setBitmap(getImageView().getImageBitmap());
			getImageView().setFilter(mCurrentFilter);
			mSeekBar.setProgress(0);
		} else if (mCurrentFilter != null) {
			if (isDone) {
				getHistory().addHistory(mCurrentFilter);
				getImageView().done();
			} else {
				getImageView().cancel();
				mCurrentFilter.destory();
			}
			mCurrentFilter = null;
		}
		placeLine(mStartLine, mStart);
		placeLine(mEndLine, mEnd);
		int browse = isEditMode ? View.GONE : View.VISIBLE;
		mStartLine.setVisibility(browse);
		mEndLine.setVisibility(browse);
		mBandButton.setVisibility(browse);
		mSeekBar.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
		mCustomActionBar.setTitle(isEditMode ? "0%" : "");
		mCustomActionBar.setMode(isEditMode ? 1 : 0);
		// In browse mode, done stays enabled only once the history holds a step, since pressing it
		// then saves and leaves.
		mCustomActionBar.setDoneButtonAble(isEditMode || getHistory().getHistoryCount() > 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!mIsEditMode) {
			// The line nearer to the finger follows it.
			Rect area = getImageViewRect();
			float position = isHorizontal() ? (event.getX() - area.left) / area.width() : (event.getY() - area.top) / area.height();
			// Touches off the image clamp to its edges. With lines at 0.4 and 0.6, a touch at 0.45
			// moves the start line, and a tie moves the end line.
			position = Math.max(0, Math.min(1, position));
			if (Math.abs(position - mStart) < Math.abs(position - mEnd)) {
				mStart = position;
				placeLine(mStartLine, mStart);
			} else {
				mEnd = position;
				placeLine(mEndLine, mEnd);
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				getActivity().onBackPressed();
				break;
			case R.id.button_cancel:
				onBackPressed();
				break;
			case R.id.button_done:
				if (mIsEditMode) {
					setEditMode(false, true);
				} else {
					getHistory().saveHistory();
					getActivity().onBackPressed();
				}
				break;
			case R.id.button_stretch:
				setEditMode(true, false);
				break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mCustomActionBar.setTitle(progress + "%");
		// Progress 0 to 100 becomes power 0 to 1. setPower clears the filter's cached preview, so
		// the invalidate draws a freshly built one.
		mCurrentFilter.setPower(progress / 100f);
		getImageView().invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public boolean onBackPressed() {
		if (mIsEditMode) {
			setEditMode(false, false);
			// Returns false only here, after leaving edit mode instead of leaving the screen.
			return false;
		}
		return super.onBackPressed();
	}
}
