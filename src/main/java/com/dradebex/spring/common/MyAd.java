// Stand-in for the ad service (popup and banner), which is not rebuilt here: it shows no ad.
package com.dradebex.spring.common;

import android.app.Activity;

public class MyAd {
	/**
	 * Always null: callers must check before calling resume or pause.
	 */
	public static AdBanner getPopupAdView(Activity activity) {
		return null;
	}

	public static class AdBanner {
		public void resume() {
		}

		public void pause() {
		}
	}
}
