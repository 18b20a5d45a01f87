// Stand-in for TedPermission's Dlog (the library isn't served): logs errors.
package com.gun0912.tedpermission.util;

import android.util.Log;

public class Dlog {
	public static void e(String message) {
		Log.e("TedPermission", message);
	}
}
