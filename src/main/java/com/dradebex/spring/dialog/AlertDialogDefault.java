/*
 * Dialog on the default layout with a title, a message and two buttons. Each setter finds its view
 * by id in that layout, and the button setters tag clicks as BUTTON_NEGATIVE or BUTTON_POSITIVE
 * for the shared listener.
 */
package com.dradebex.spring.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradebex.spring.pro.R;

public class AlertDialogDefault extends BaseAlertDialog {

	public AlertDialogDefault(Context context) {
		super(context, R.layout.dialog_default);
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.text_title)).setText(title);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.text_message)).setText(message);
	}

	public void noTitle() {
		// Hides the title view entirely rather than emptying its text.
		findViewById(R.id.text_title).setVisibility(View.GONE);
	}

	public void setNegativeButton(String text, OnClickListener listener) {
		setButton(R.id.button_negative, text, BUTTON_NEGATIVE, listener);
	}

	public void setPositiveButton(String text, OnClickListener listener) {
		setButton(R.id.button_positive, text, BUTTON_POSITIVE, listener);
	}
}
