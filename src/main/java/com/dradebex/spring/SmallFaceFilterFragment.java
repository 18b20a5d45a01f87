/*
 * Small-face editing step inside a filter host. A FaceSelector overlay is placed over the image,
 * starting centred horizontally and a fifth of the way down. The face button turns on edit mode,
 * which builds a SmallFaceFilter from the selector's position and size relative to the image area.
 * Two seek bars then set face and neck strength, and holding a finger on the image previews the
 * unfiltered picture. Done commits the filter to the history and cancel discards it. Outside edit
 * mode, Done saves the history, and back either rolls back to the start bitmap or keeps the last
 * bitmap.
 */
package com.dradebex.spring;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.dradebex.spring.actionbar.BaseFilterActionBar;
import com.dradebex.spring.filters.SmallFaceFilter;
import com.dradebex.spring.pro.R;
import com.dradebex.spring.widget.FaceSelector;

public class SmallFaceFilterFragment extends BaseFilterFragment implements View.OnTouchListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private View mSeekbarContainer;
	private SeekBar mFaceSeekBar;
    private SeekBar mNeckSeekBar;

	private FaceSelector mFaceSelector;
	private SmallFaceFilter mCurrentFilter;
	private Button mFaceButton;
	private Rect mImageArea;
	private BaseFilterActionBar mCustomActionBar;
	
	/**
	 * True between setEditMode(true) and setEditMode(false). onClick and onBackPressed branch on
	 * it.
	 */
	private boolean mIsEditMode = false;
	/**
	 * Set just before leaving edit mode: true when Done is pressed, false from back or cancel. It
	 * decides whether the filter is committed or discarded.
	 */
	private boolean mIsDone = false;
	/**
	 * Strength values in the range -1..1, taken from the seek bars and reapplied when a touch on
	 * the image ends.
	 */
	private float mFaceSeekValue = 0;
	private float mNeckSeekValue = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and set up only the first time; later calls return the same root
		// view, so init() runs only once.
		if(getRootView() == null){
			setRootView((ViewGroup) inflater.inflate(R.layout.fragment_small_face, null, false));
			
			getImageContainer().setUseBottonNav(true);
			mCustomActionBar = new BaseFilterActionBar(getActivity());
			((BaseActivity) getActivity()).setCustomActionBar(mCustomActionBar);
			mCustomActionBar.setDefaultTitle("small face");
			mCustomActionBar.setOnClickListener(this);
			mCustomActionBar.setDoneButtonAble(false);
			init();
		}
		return getRootView();
	}
	
	private void init(){
		mFaceButton = (Button) getRootView().findViewById(R.id.button_small_face);
		mSeekbarContainer = getRootView().findViewById(R.id.warp_seekbar);
		mFaceSeekBar = (SeekBar) getRootView().findViewById(R.id.seekbar_face);
		mNeckSeekBar = (SeekBar) getRootView().findViewById(R.id.seekbar_neck);

        mFaceButton.setOnClickListener(this);

		mImageArea = getImageViewRect();

        // The selector is sized to the larger side of the image area. For example, a 1000×600 area
        // gives 1000.
        final int size = Math.max(mImageArea.right - mImageArea.left, mImageArea.bottom - mImageArea.top);

        mFaceSelector = new FaceSelector(getActivity(), 0, size);
		mFaceSelector.setLimitArea(mImageArea);
		
		final int x = ((mImageArea.right - mImageArea.left) / 2) + mImageArea.left;
		final int y = ((mImageArea.bottom - mImageArea.top) / 5) + mImageArea.top;
		
		// Adding and placing the selector is posted so it runs after the current pass. The
		// getParent check avoids adding the same view twice.
		getRootView().post(new Runnable() {
			
			@Override
			public void run() {
				if(mFaceSelector.getParent() == null){
					getRootView().addView(mFaceSelector);
				}
				mFaceSelector.setPosition(x, y);
			}
		});
		
		setEditModeEventListener(false);
	}
	
	/**
	 * Entering edit mode resets both bars to 50, the midpoint that maps to 0%, and clears the
	 * stored strengths, so each edit starts with no effect.
	 */
	private void setEditModeLayout(boolean isEditMode){
		if(isEditMode){
			mFaceButton.setVisibility(View.GONE);
			mFaceSelector.setVisibility(View.GONE);
			mSeekbarContainer.setVisibility(View.VISIBLE);

            mFaceSeekBar.setProgress(50);
            mNeckSeekBar.setProgress(50);
            mFaceSeekValue = mNeckSeekValue = 0;
            mCustomActionBar.setTitle("0%");
			mCustomActionBar.setDoneButtonAble(true);
			mCustomActionBar.setMode(1);
		}else{
			mFaceButton.setVisibility(View.VISIBLE);
			mFaceSelector.setVisibility(View.VISIBLE);
			mSeekbarContainer.setVisibility(View.GONE);
			
			mCustomActionBar.setTitle("");
			mCustomActionBar.setMode(0);
		}
	}
	
	/**
	 * The two modes route touches differently. In edit mode the image view handles touches for the
	 * hold-to-preview. Outside it the root view handles them, and onTouch forwards them to the
	 * face selector.
	 */
	private void setEditModeEventListener(boolean isEditMode){
		if(isEditMode){
			mFaceSeekBar.setOnSeekBarChangeListener(this);
            mNeckSeekBar.setOnSeekBarChangeListener(this);

            getImageView().setOnTouchListener(this);
			getRootView().setOnTouchListener(null);
		}else{
			mFaceSeekBar.setOnSeekBarChangeListener(null);
            mNeckSeekBar.setOnSeekBarChangeListener(null);
            getImageView().setOnTouchListener(null);
			getRootView().setOnTouchListener(this);
		}
	}
	
	/**
	 * Each edit gets a new filter built from the current selector position. Leaving edit mode
	 * either adds the filter to the history and calls done, or cancels the view and destroys the
	 * filter. The filter is then dropped, so the null checks elsewhere depend on this order.
	 */
	public void setEditMode(boolean isEditMode){
		mIsEditMode = isEditMode;
		if(mIsEditMode){
			mCurrentFilter = new SmallFaceFilter(getActivity().getApplicationContext());
            setFaceData(mCurrentFilter);
            mCurrentFilter.setBitmap(getImageView().getImageBitmap());
			getImageView().setFilter(mCurrentFilter);
		}else{
			if(mIsDone){
				getHistory().addHistory(mCurrentFilter);
				getImageView().done();
			}else{
				getImageView().cancel();
                mCurrentFilter.destory();
            }
			// The action bar's Done stays disabled until the history holds at least one committed
			// filter.
			if(getHistory().getHistoryCount() == 0){
				mCustomActionBar.setDoneButtonAble(false);
			}

			mCurrentFilter = null;
		}
		
		setEditModeLayout(mIsEditMode);
		setEditModeEventListener(mIsEditMode);
	}
	
	/**
	 * Position and size are passed as fractions of the image area. For example, with left 100 and
	 * width 800, a selector x of 500 gives offX = 400/800 = 0.5, and a selector distance of 200
	 * gives scale 0.25.
	 */
	private void setFaceData(SmallFaceFilter filter){
		
		int height = mImageArea.bottom - mImageArea.top;
		int width = mImageArea.right - mImageArea.left;
		
		int[] pos = mFaceSelector.getPosition();
		
		float offX = (float) (pos[0] - mImageArea.left) / width;
		float offY = (float) (pos[1] - mImageArea.top) / height;
		float scale = (float) mFaceSelector.getDistance() / width;
		filter.setFacePosition(offX, offY, scale);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch(seekBar.getId()){
            case R.id.seekbar_face:
                // Progress 0..100 maps to -100..100%, with 50 as neutral. For example, 75 gives
                // (25/50)×100 = 50%, so the strength is 0.5, while 0 gives -1.0.
                int progressMessage = (int) (((progress - 50) / 50f) * 100);
                mCustomActionBar.setTitle(progressMessage +"%");
                mFaceSeekValue = progressMessage / 100f;
                if(mCurrentFilter != null){
                    mCurrentFilter.setFacePower(mFaceSeekValue);
                }
                getImageView().invalidate();
                break;
            case R.id.seekbar_neck:
                progressMessage = (int) (((progress - 50) / 50f) * 100);
                mCustomActionBar.setTitle(progressMessage +"%");
                mNeckSeekValue = progressMessage / 100f;
                if(mCurrentFilter != null){
                    mCurrentFilter.setNeckPower(mNeckSeekValue);
                }
                getImageView().invalidate();
                break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.d("devlog", "devlog seekBar end");
		getImageView().invalidate();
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
				if(mIsEditMode){
					mIsDone = true;
					mImageArea = getImageViewRect();
					setEditMode(false);
				}else{
					getHistory().saveHistory();
					getActivity().onBackPressed();
				}
				break;
			case R.id.button_small_face:
				setEditMode(true);
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v == getImageView()){
			// With no filter active the touch is consumed and ignored.
			if(mCurrentFilter == null){
				return true;
			}
			
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(mCurrentFilter != null) {
						// Pressing shows the image with zero strength, so the user sees the
						// original, and lifting restores the seek-bar strengths.
						mCurrentFilter.setFacePower(0);
                        mCurrentFilter.setNeckPower(0);
						getImageView().invalidate();
					}
					break;
				case MotionEvent.ACTION_UP:
					if(mCurrentFilter != null) {
						mCurrentFilter.setFacePower(mFaceSeekValue);
                        mCurrentFilter.setNeckPower(mNeckSeekValue);
						getImageView().invalidate();
					}
					break;
			}
		}else{
			// Outside edit mode, touches on the root view move the face selector, but only while
			// it is visible.
			if(mFaceSelector.getVisibility() == View.VISIBLE){
				mFaceSelector.onTouch(v, event);
			}
		}
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mCurrentFilter != null){
			mCurrentFilter.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mCurrentFilter != null){
			mCurrentFilter.resume();
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean isBackEvent = false;

		if(mIsEditMode){
			mIsDone = false;
			setEditMode(false);
		}else{
			// When the history was not saved, the screen bitmap goes back to the starting image
			// and the history is destroyed. Otherwise the current bitmap is stored as the
			// history's last bitmap.
			if (getHistory() != null && !getHistory().isSaved()) {
				Bitmap bmp = getStartBitmap();
				if (bmp != null) {
					getImageView().setScreenBitmap(bmp);
				}
				destoryHistory();
			} else {
				getHistory().setLastBitamp(getActivity(), getImageView().getImageBitmap());
			}
			isBackEvent = true;
		}
		return isBackEvent;
	}
}
