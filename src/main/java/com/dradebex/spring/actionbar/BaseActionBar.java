/*
 * Inflates a title layout into a bar that subclasses extend with addButton, and shows a default
 * title whenever setTitle gets an empty string. setOnClickListener reaches only Button children
 * present at the time, so it must run after every button has been added.
 */
package com.dradebex.spring.actionbar;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradebex.spring.pro.R;

public class BaseActionBar extends LinearLayout {
	private TextView mTitle;
	private String mDefaultTitle = "";

	public BaseActionBar(Context context) {
		super(context);
		inflate(context, R.layout.actionbar_base, this);
		mTitle = (TextView) findViewById(R.id.text_title);
	}

	protected Button addButton(int id, int text) {
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(text);
		button.setMinWidth(0);
		addView(button);
		return button;
	}

	public void setDefaultTitle(String title) {
		mDefaultTitle = title;
		mTitle.setText(title);
	}

	public void setTitle(String title) {
		mTitle.setText(title.length() == 0 ? mDefaultTitle : title);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Button) {
				getChildAt(i).setOnClickListener(listener);
			}
		}
	}
}
