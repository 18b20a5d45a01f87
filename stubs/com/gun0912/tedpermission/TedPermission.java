// Stand-in for TedPermission (the library isn't served): checks the permissions with the platform,
// asks the activity for the missing ones and reports the result.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;

public class TedPermission {
	private final Activity mActivity;
	private PermissionListener mListener;
	private String mDeniedMessage;
	private String[] mPermissions;

	public TedPermission(Activity activity) {
		mActivity = activity;
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		mListener = listener;
		return this;
	}

	public TedPermission setDeniedMessage(String message) {
		mDeniedMessage = message;
		return this;
	}

	public TedPermission setPermissions(String... permissions) {
		mPermissions = permissions;
		return this;
	}

	public void check() {
		ArrayList<String> denied = new ArrayList<String>();
		for (String p : mPermissions) {
			if (ContextCompat.checkSelfPermission(mActivity, p) != 0) denied.add(p);
		}
		if (denied.isEmpty()) {
			mListener.onPermissionGranted();
			return;
		}
		// Reports denial right after asking, without waiting for the answer, and shows the message
		// as a toast; the library waits and uses a dialog.
		if (Build.VERSION.SDK_INT >= 23) mActivity.requestPermissions(denied.toArray(new String[0]), 1);
		Toast.makeText(mActivity, mDeniedMessage, Toast.LENGTH_LONG).show();
		mListener.onPermissionDenied(denied);
	}
}
