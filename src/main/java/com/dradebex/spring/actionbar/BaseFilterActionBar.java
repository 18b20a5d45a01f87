/*
 * Adds cancel and done buttons to the base bar and starts in mode 0. setMode swaps the layout's
 * back button for cancel.
 */
package com.dradebex.spring.actionbar;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dradebex.spring.pro.R;

public class BaseFilterActionBar extends BaseActionBar {
	private Button mCancelButton;
	private Button mDoneButton;

	public BaseFilterActionBar(Context context) {
		super(context);
		mCancelButton = addButton(R.id.button_cancel, R.string.cancel);
		mDoneButton = addButton(R.id.button_done, R.string.done);
		setMode(0);
	}

	public void setDoneButtonAble(boolean able) {
		mDoneButton.setEnabled(able);
	}

	/** 0: browsing, back shown; 1: editing, cancel shown instead. */
	public void setMode(int mode) {
		// Needs a button_back view in the inflated layout; any mode other than 0 hides it, and
		// cancel shows only for 1.
		findViewById(R.id.button_back).setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
		mCancelButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
	}
}
