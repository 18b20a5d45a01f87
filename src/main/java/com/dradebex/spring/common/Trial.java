/*
 * Limits use to seven days from the first run recorded in the trial preferences; once that has
 * passed, it shows a message and finishes the activity.
 */
package com.dradebex.spring.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dradebex.spring.pro.R;

public class Trial {
	private static final long TRIAL_PERIOD = 7L * 24 * 60 * 60 * 1000;
	private static Trial sInstance;

	public static Trial getInstance() {
		if (sInstance == null) {
			sInstance = new Trial();
		}
		return sInstance;
	}

	public void initTrialExpired(Activity activity) {
		SharedPreferences pref = activity.getSharedPreferences("trial", Activity.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		long firstRun = pref.getLong("first_run", 0);
		if (firstRun == 0) {
			pref.edit().putLong("first_run", now).apply();
		} else if (now - firstRun > TRIAL_PERIOD || now < firstRun) {
			Toast.makeText(activity, R.string.trial_expired, Toast.LENGTH_LONG).show();
			activity.finish();
		}
	}
}
