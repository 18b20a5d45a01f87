/*
 * Frame that owns one FilterImageView, loads a photo into it, and resets its position and scale.
 * setImagePath decodes the file on a new thread, fitted to the screen size. It then posts the
 * bitmap back to the calling thread, which sets it on the view and only then calls the optional
 * load listener. Bottom padding, on by default, keeps the fitted image clear of the nav bar's
 * height.
 */
package com.dradebex.spring;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.dradebex.spring.pro.R;
import com.dradebex.spring.utils.BitmapUtils;
import com.dradebex.spring.utils.MyConfig;
import com.dradebex.spring.widget.MyListeners;

public class FilterImageContainer extends FrameLayout {
	private final FilterImageView mImageView;
	private final int mBottonNavHeight;
	private MyListeners.OnCallBackListener mInitedLoadListener;

	public FilterImageContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBottonNavHeight = (int) getResources().getDimension(R.dimen.strech_nav_bottom_height);
		mImageView = new FilterImageView(context);
		addView(mImageView);
		setUseBottonNav(true);
	}

	public void setInitedLoadListener(MyListeners.OnCallBackListener listener) {
		mInitedLoadListener = listener;
	}

	public void setImagePath(final String path) {
		final Context context = getContext().getApplicationContext();
		// Handler binds to the calling thread's Looper, so setImagePath must run on a thread that
		// has one, such as the main thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This is null when the file cannot be decoded; it is still set on the view, which
				// then draws nothing.
				final Bitmap bitmap = BitmapUtils.getBitmapToPath(context, path, MyConfig.getScreenWidth(context), MyConfig.getScreenHeight(context));
				handler.post(new Runnable() {
					@Override
					public void run() {
						mImageView.setScreenBitmap(bitmap);
						if (mInitedLoadListener != null) {
							mInitedLoadListener.onComplete();
						}
					}
				});
			}
		}).start();
	}

	public FilterImageView getImageView() {
		return mImageView;
	}

	public void setUseBottonNav(boolean use) {
		mImageView.setPadding(0, 0, 0, use ? mBottonNavHeight : 0);
	}

	public void toCenter() {
		mImageView.setTranslationX(0);
		mImageView.setTranslationY(0);
	}

	public ViewPropertyAnimator toCenter(final MyListeners.OnAnimationCompleteListener listener) {
		return mImageView.animate().translationX(0).translationY(0).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAnimationComplete();
				}
			}
		});
	}

	public void toHorizantalCenter(boolean animate) {
		mImageView.setTranslationX(0);
	}

	public void fitScale(boolean animate) {
		mImageView.setScaleX(1);
		mImageView.setScaleY(1);
		mImageView.invalidate();
	}
}
