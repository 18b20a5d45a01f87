/*
 * A ProgressDialog subclass that adds nothing and passes the context straight to the platform.
 */
package com.dradebex.spring.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class SpringProgressDialog extends ProgressDialog {
	public SpringProgressDialog(Context context) {
		super(context);
	}
}
