/*
 * Adds undo, redo and save buttons, all disabled at first, and remembers the last undo count so
 * callers can read it back.
 */
package com.dradebex.spring.actionbar;

import android.content.Context;
import android.widget.Button;

import com.dradebex.spring.pro.R;

public class StretchActionBar extends BaseActionBar {
	private Button mUndoButton;
	private Button mRedoButton;
	private Button mSaveButton;
	private int mUndoCount;

	public StretchActionBar(Context context) {
		super(context);
		mUndoButton = addButton(R.id.button_undo, R.string.undo);
		mRedoButton = addButton(R.id.button_redo, R.string.redo);
		mSaveButton = addButton(R.id.button_save, R.string.save);
		setUndoCount(0);
		setRedoCount(0);
	}

	// Save replays the recorded steps, so it is enabled only while there is one.
	public void setUndoCount(int count) {
		mUndoCount = count;
		mUndoButton.setEnabled(count > 0);
		mSaveButton.setEnabled(count > 0);
	}

	public void setRedoCount(int count) {
		// The redo count itself is not stored; only the enabled state reflects it.
		mRedoButton.setEnabled(count > 0);
	}

	public int getUndoCount() {
		return mUndoCount;
	}
}
