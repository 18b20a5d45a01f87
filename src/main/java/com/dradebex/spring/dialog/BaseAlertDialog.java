/*
 * Title-less dialog built from a given layout, whose buttons report clicks through one listener
 * that also receives the dialog and a button type.
 */
package com.dradebex.spring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class BaseAlertDialog extends Dialog {
	public static final int BUTTON_NEGATIVE = 0;
	public static final int BUTTON_POSITIVE = 1;

	public interface OnClickListener {
		void onClick(Dialog dialog, int buttonType, View view);
	}

	public BaseAlertDialog(Context context, int layout) {
		super(context);
		// Window features must be requested before setContentView, which the framework enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
	}

	protected void setButton(int id, String text, final int buttonType, final OnClickListener listener) {
		Button button = (Button) findViewById(id);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a check, so setButton needs a non-null one; the
				// dialog is not dismissed here.
				listener.onClick(BaseAlertDialog.this, buttonType, v);
			}
		});
	}
}
