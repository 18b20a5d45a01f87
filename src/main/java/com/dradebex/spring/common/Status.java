/*
 * Lazily created singleton that reads and writes app flags in the private status preferences file,
 * with helpers that open the app's store page. Each getter falls back to a default when its key
 * was never written. Each setter applies its change asynchronously.
 */
package com.dradebex.spring.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

public class Status {
	private static Status sInstance;

	public static Status getInstance() {
		if (sInstance == null) {
			sInstance = new Status();
		}
		return sInstance;
	}

	private SharedPreferences getPref(Context context) {
		return context.getSharedPreferences("status", Context.MODE_PRIVATE);
	}

	/** 0: Google Play, the store of this build. */
	public int getAppStore() {
		return 0;
	}

	public boolean isSupportCamera(Context context) {
		// Until a value is stored, the answer comes from whether the device reports any camera.
		return getPref(context).getBoolean("support_camera", context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY));
	}

	public void setSupportCamera(Context context, boolean support) {
		getPref(context).edit().putBoolean("support_camera", support).apply();
	}

	public boolean isWrittenReview(Context context) {
		return getPref(context).getBoolean("written_review", false);
	}

	public void setWrittenReview(Context context, boolean written) {
		getPref(context).edit().putBoolean("written_review", written).apply();
	}

	private Intent getReviewIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
	}

	public boolean isReviewAble(Context context) {
		// True only if an installed activity handles the store URI. Starting it when nothing
		// resolves would throw ActivityNotFoundException, so callers can check this first.
		return getReviewIntent(context).resolveActivity(context.getPackageManager()) != null;
	}

	public void goToReview(Activity activity) {
		activity.startActivity(getReviewIntent(activity));
	}

	public void setAdmobPopupCount(Context context, int count) {
		getPref(context).edit().putInt("admob_popup_count", count).apply();
	}

	public boolean isSaveInSpring(Context context) {
		// Defaults to true.
		return getPref(context).getBoolean("save_in_spring", true);
	}

	public void setSaveInSpring(Context context, boolean inSpring) {
		getPref(context).edit().putBoolean("save_in_spring", inSpring).apply();
	}
}
