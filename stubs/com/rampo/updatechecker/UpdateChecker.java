// Stand-in for rampo's UpdateChecker: the store can't be reached here, so it finds no newer version.
package com.rampo.updatechecker;

import android.app.Activity;

public class UpdateChecker {
	public UpdateChecker(Activity activity) {
	}

	/**
	 * Does nothing in this stub, unlike rampo's start, which queries the Play Store.
	 */
	public void start() {
	}
}
