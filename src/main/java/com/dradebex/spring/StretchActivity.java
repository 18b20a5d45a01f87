/*
 * An image-editing screen that loads the picture named by the "img_path" extra and lets the user
 * apply diet, stretch and small-face filters, each in its own fragment over a shared image view.
 * Closing a filter fragment with back pushes its saved FilterHistory onto an undo list and empties
 * the redo list, while undo and redo move entries between the two lists and show each entry's
 * before or last bitmap. Saving reloads the original image, frees the stored snapshots and replays
 * every recorded filter in order on worker threads, each result feeding the next, then writes the
 * file and opens ResultActivity. A held before/after button toggles the view between the two
 * states.
 */
package com.dradebex.spring;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dradebex.spring.actionbar.StretchActionBar;
import com.dradebex.spring.common.Status;
import com.dradebex.spring.dialog.AlertDialogDefault;
import com.dradebex.spring.dialog.BaseAlertDialog;
import com.dradebex.spring.filters.BaseFilter;
import com.dradebex.spring.filters.FilterHistory;
import com.dradebex.spring.pro.R;
import com.dradebex.spring.utils.BitmapUtils;
import com.dradebex.spring.widget.MyListeners;
import com.dradebex.spring.widget.SpringProgressDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Clicks come from the action bar and the filter buttons; touches come only from the before/after
 * button.
 */
public class StretchActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{
	private StretchActionBar mCustomActionBar;

	/**
	 * Pixel distance the bottom navigation slides down to hide; it slides back to 0 to show.
	 */
	private int mBottonNavHeight;
	private String mImagePath;
	private FilterImageContainer mFilterImageContainer; 
	/**
	 * Undo stack, newest entry last; its order is also the order filters are replayed on save.
	 */
	private ArrayList<FilterHistory> History;
	/**
	 * Redo stack; null until the first history is saved, then replaced by a new empty list each
	 * time a new history is added.
	 */
	private ArrayList<FilterHistory> popHistory;
	
	/**
	 * Fragment opened by the last filter button; set to null once back closes it with its history
	 * handled.
	 */
	private BaseFilterFragment mCurrentFilterFragment;
	private Button mBrforeAfterButton;
	
	/**
	 * Null whenever no progress dialog is showing.
	 */
	private SpringProgressDialog mProgressDialog; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stretch);		
		
		mCustomActionBar = new StretchActionBar(getApplicationContext());
		mCustomActionBar.setOnClickListener(this);
		setCustomActionBar(mCustomActionBar);
        init();
        addEvents();
		
	}
	
	
	/**
	 * The load listener is registered before the path is given, so it is in place to close the
	 * waiting dialog when loading completes.
	 */
	private void init() {
		History = new ArrayList<FilterHistory>();
	
		mBottonNavHeight = (int) getResources().getDimension(R.dimen.strech_nav_bottom_height);
		// getExtras() is null when the intent has no extras, so this screen must be started with
		// "img_path" set.
		mImagePath = getIntent().getExtras().getString("img_path");
		mFilterImageContainer = (FilterImageContainer) findViewById(R.id.container_filter_image);
		openProgressDialog(getString(R.string.loader_waiting));
		mFilterImageContainer.setInitedLoadListener(new MyListeners.OnCallBackListener() {
			
			@Override
			public void onComplete() {
				closeProgressDialog();
			}
		});
	
		mFilterImageContainer.setImagePath(mImagePath);
	}
	
	private void addEvents() {
	
		Button btn = (Button) findViewById(R.id.button_filter_edit);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.button_filter_diet);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.button_filter_spring);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.button_filter_face);
		btn.setOnClickListener(this);
		
		mBrforeAfterButton = (Button) findViewById(R.id.button_a_b);
		mBrforeAfterButton.setOnTouchListener(this);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			onBackPressed();
			break;
		case R.id.button_undo:
		
			// Undo example: with 3 entries in History and 0 in popHistory, one undo leaves 2 and
			// 1, and the screen shows the removed entry's before bitmap.
			if(History==null || History.size()==0)return;
			int lastIdx = History.size()-1;
			FilterHistory fh = History.remove(lastIdx);
			popHistory.add(fh);
			mFilterImageContainer.getImageView().setScreenBitmap(fh.getBeforeBitmap());
			mFilterImageContainer.toCenter();
			mFilterImageContainer.fitScale(false);
		
			mCustomActionBar.setUndoCount(History.size());
			mCustomActionBar.setRedoCount(popHistory.size());
			
			// Before/after comparison only makes sense while at least one edit can be undone.
			if(mCustomActionBar.getUndoCount()>0){
				mBrforeAfterButton.setEnabled(true);
			}else{
				mBrforeAfterButton.setEnabled(false);
			}
			
			break;

		case R.id.button_redo:	
			if(popHistory==null || popHistory.size()==0)return;
			
			int lastPopIdx = popHistory.size()-1;
			FilterHistory fhpop = popHistory.remove(lastPopIdx);
			History.add(fhpop);
			// Redo shows the entry's last bitmap, the state after its filters ran.
			mFilterImageContainer.getImageView().setScreenBitmap(fhpop.getLastBitmap());
			mFilterImageContainer.toCenter();
			mFilterImageContainer.fitScale(false);
			
			mCustomActionBar.setUndoCount(History.size());
			mCustomActionBar.setRedoCount(popHistory.size());
			
			if(mCustomActionBar.getUndoCount()>0){
				mBrforeAfterButton.setEnabled(true);
			}else{
				mBrforeAfterButton.setEnabled(false);
			}
			break;
		case R.id.button_save:
			saveToFile();
			break;
		case R.id.button_filter_diet:
			// Each filter button builds a new fragment bound to the shared image view; addFragment
			// replaces any filter already open.
			mCurrentFilterFragment = new DietFilterFragment();		
			mCurrentFilterFragment.setImageView(getApplicationContext(), mFilterImageContainer.getImageView());
			addFragment(mCurrentFilterFragment);
			break;
		case R.id.button_filter_spring:
			mCurrentFilterFragment = new StretchFilterFragment();
			mCurrentFilterFragment.setImageView(getApplicationContext(),mFilterImageContainer.getImageView());
			addFragment(mCurrentFilterFragment);
			break;
		case R.id.button_filter_face:
			mCurrentFilterFragment = new SmallFaceFilterFragment();
			mCurrentFilterFragment.setImageView(getApplicationContext(),mFilterImageContainer.getImageView());
			addFragment(mCurrentFilterFragment);
			break;		
		}
		
	}
	
	// Re-applies every recorded filter, in order, to the original image and saves the result.
	private void saveToFile() {
		openProgressDialog(getString(R.string.loader_saving));			
		
		new Thread(new Runnable() {
			// Filters of all history entries, flattened in History order, so the first entry's
			// filters run first.
			private ArrayList<BaseFilter> allFilterList = new ArrayList<BaseFilter>();
			// Writes the final bitmap on a new thread into the "Spring" folder when that setting
			// is on, or a default folder when folderName stays null, then hands the size as a
			// string such as "1080x1920" and the file path to ResultActivity, recycles the bitmap
			// and finishes this screen.
			public void resultBitmap(final Bitmap bitmap) {
			if(bitmap==null){
				Log.d("SpringDebug", "resultBitmap bitmap - null");
				return;
			}
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String folderName = null;
					if(Status.getInstance().isSaveInSpring(getApplicationContext())){
						folderName = "Spring";
					}
					Log.d("SpringDebug", "save Bitmap is:"+bitmap);
					File file = BitmapUtils.saveBitmap(getApplicationContext(),folderName,bitmap);
					closeProgressDialog();
					ResultActivity.setResultBitmapSize(bitmap.getWidth()+"x"+bitmap.getHeight());
					Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
					intent.putExtra("img_path",file.getAbsolutePath());
					startActivity(intent);
					bitmap.recycle();
					StretchActivity.this.finish();
				}
			}).start();
			}
			// Runs filter index on its own thread; its completion callback either finishes or
			// recurses with index+1 and the new bitmap. With 3 filters the chain runs 0, 1, 2, and
			// after index 2 currentIndex is 3, which is not below the size, so the result is
			// saved.
			private void applyFilter(final  Bitmap bitmap, final int index) {
				if(bitmap==null){
					Log.d("SpringDebug", "bitmap \uc774 null \uc77c\ub54c\uc778\ub370 \uc65c \ud638\ucd9c \ub418\ub294\uac74\uc9c0 \ubaa8\ub974\uaca0\ub2e4.:");
					return;
				}
				Log.d("SpringDebug", "applayFilter-Bitmap:"+bitmap+", index:"+index );
				new Thread(new Runnable() {
					@Override
					public void run() {
						final BaseFilter filter =  allFilterList.get(index);
						filter.setBitmap(bitmap);
						filter.retrunToBitmap(getApplicationContext(), new BaseFilter.OnReturnToBitmap() {
							@Override
							public void onComplete(final Bitmap resultBitmap) {
								int currentIndex = index+1;
								Log.d("SpringDebug", "allFilterList.size() :"+allFilterList.size()+",currentIndex:"+currentIndex);
								if(allFilterList.size()<=currentIndex){
									resultBitmap(resultBitmap);
								}else{
									// Between steps the input bitmap and the filter's own bitmap
									// are released, as only resultBitmap carries forward.
									bitmap.recycle();
									filter.destoryWithBitmap();
									applyFilter(resultBitmap,currentIndex);
								};
							}
						});
																										
					}
				}).start();
			}
			@Override
			public void run() {
				// The displayed snapshots in both stacks are freed because the result is rebuilt
				// from the original file rather than from them.
				Bitmap bmp = BitmapUtils.getBitmapToPath(getApplicationContext(), mImagePath);
				if(popHistory!=null){
					for(int i=0; i<popHistory.size(); i++){
						popHistory.get(i).destoryBitmap();
					}	
				}
								
				for(int i=0; i<History.size(); i++){
					History.get(i).destoryBitmap();
				}
			
				for(int i=0; i<History.size(); i++){
					
					ArrayList<BaseFilter> filters = History.get(i).getHistory();
					for(int j=0; j<filters.size(); j++){
						allFilterList.add(filters.get(j));
					}
				}
				
				applyFilter(bmp,0);
			}
		}).start();
		
	}
	
	/**
	 * The before/after button is hidden as the navigation slides away, leaving room for the filter
	 * fragment.
	 */
	private void hideBottomNav(MyListeners.OnAnimationCompleteListener onCallBack){
		mBrforeAfterButton.setVisibility(View.GONE);
		tweenBottonNav(mBottonNavHeight, onCallBack);
	}
	
	/**
	 * Reverses hideBottomNav: the image is recentred at once and rescaled only after the
	 * navigation has finished sliding back.
	 */
	private void showBottomNav(){
		mFilterImageContainer.setUseBottonNav(true);
		mFilterImageContainer.toCenter(null).setDuration(200).start();
		mBrforeAfterButton.setVisibility(View.VISIBLE);
		tweenBottonNav(0,new MyListeners.OnAnimationCompleteListener() {
			
			@Override
			public void onAnimationComplete() {
					mFilterImageContainer.fitScale(true);
			}
		});
		setCustomActionBar(mCustomActionBar);
	}
	
	/**
	 * translationY is absolute, so passing 0 restores the original position and mBottonNavHeight
	 * pushes the bar fully down; the callback may be null.
	 */
	private void tweenBottonNav(int height, final MyListeners.OnAnimationCompleteListener onCallBack){
		findViewById(R.id.nav_bottom)
		.animate()
		.setDuration(200)
		.translationY(height)
		.withEndAction(new Runnable() {
            @Override
            public void run() {
                if(onCallBack!=null)onCallBack.onAnimationComplete();
            }
        })
		.start()
		;
	}
	
	/**
	 * Pops the current back stack entry first so an open filter fragment is replaced rather than
	 * stacked under the new one.
	 */
	private void addFragment(BaseFilterFragment fg) {	
		int len = getSupportFragmentManager().getBackStackEntryCount();
		if (len > 0) {
			getSupportFragmentManager().popBackStack();
		}
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();	
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.replace(R.id.frame_container, fg);
		ft.addToBackStack("SPRING");				
		ft.commit();
		hideBottomNav(null);
		
	}
	
	/**
	 * A new non-cancelable dialog is made each time and the reference overwritten, so
	 * closeProgressDialog dismisses only the latest one.
	 */
	private void openProgressDialog(String message) {
		mProgressDialog = new SpringProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}
	
	/**
	 * Clearing the reference makes repeated calls do nothing.
	 */
	private void closeProgressDialog() {
		if(mProgressDialog!=null){
		mProgressDialog.dismiss();
		mProgressDialog = null;
		}
	}
	
	    /**
	     * Milliseconds of the last accepted back press; 0 lets the first press through.
	     */
	    private long backKeyPressedTime = 0;
	    
	    @Override
		public void onBackPressed() {
	    	// Ignore back presses that follow the previous one within 400 ms.
	    	if(System.currentTimeMillis()>backKeyPressedTime+400){
	    		if(System.currentTimeMillis()>backKeyPressedTime+400){
	    			backKeyPressedTime = System.currentTimeMillis();
	    		}	    
	    		// A non-empty back stack means a filter fragment is open; otherwise back leaves
	    		// the screen.
	    		int len = getSupportFragmentManager().getBackStackEntryCount();
				if (len > 0) {
					
									
					if (mCurrentFilterFragment!=null) {
						// A false return means the fragment handled back itself and stays open; on
						// true, a saved history becomes a new undo entry and the old redo entries
						// are destroyed, since a new edit discards them.
						if(mCurrentFilterFragment.onBackPressed()){
							FilterHistory fh = mCurrentFilterFragment.getHistory();
							if(fh!=null && fh.isSaved()){
								History.add(mCurrentFilterFragment.getHistory());
								if(popHistory!=null){
									for(int i=0; i<popHistory.size(); i++){
										popHistory.get(i).destoryHistory();
									}	
								}
								
								popHistory = new ArrayList<FilterHistory>();
								mCustomActionBar.setUndoCount(History.size());
								mCustomActionBar.setRedoCount(popHistory.size());
								if(mCustomActionBar.getUndoCount()>0){
									mBrforeAfterButton.setEnabled(true);
								}else{
									mBrforeAfterButton.setEnabled(false);
								}
							}
							
							mCurrentFilterFragment = null;
						}else{
							return;
						};		
					}
					
					// The navigation is shown before the fragment is popped so both move back
					// together.
					showBottomNav();
					getSupportFragmentManager().popBackStack();
					
					
					return;
				}else{
					
					// With undoable edits the user must confirm leaving; without any, the image
					// view is destroyed and the screen closes at once.
					if(mCustomActionBar.getUndoCount()>0){
						
						final AlertDialogDefault dialog = new AlertDialogDefault(this);
						dialog.noTitle();
						dialog.setMessage(getString(R.string.alert_abort_edit_message));
						dialog.setNegativeButton(getString(R.string.alert_abort_edit_no), new BaseAlertDialog.OnClickListener() {
							@Override
							public void onClick(Dialog dialog, int buttonType, View v) {
								dialog.dismiss();
							}
						});
						
						dialog.setPositiveButton(getString(R.string.alert_abort_edit_yes), new BaseAlertDialog.OnClickListener() {
							@Override
							public void onClick(Dialog dialog, int buttonType, View v) {
								dialog.dismiss();
								// Destruction and finish are delayed 180 ms after the dialog is
								// dismissed.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										
										mFilterImageContainer.getImageView().destory();
										StretchActivity.this.finish();
									}
								}, 180);
								
							}
						});	
						dialog.show();
						
					}else{
						mFilterImageContainer.getImageView().destory();
						finish();
					}
				}
	    	}else{
	    		return;
	    	}
		}


		/**
		 * Pressing shows the before state (0) and releasing shows the after state (1); every touch
		 * event is consumed, including ones on other actions.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.button_a_b:
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						v.setPressed(true);
						mFilterImageContainer.getImageView().setBeforeAfter(0);
						mFilterImageContainer.toHorizantalCenter(false);
						return true;
					case MotionEvent.ACTION_UP:
						v.setPressed(false);
						mFilterImageContainer.getImageView().setBeforeAfter(1);
						mFilterImageContainer.toHorizantalCenter(false);
						return true;
				}			
			}
			return true;
		}
	    
	    
	    
}
