// Stand-in for taewan's IconButton: a Button showing its text and compound drawable.
package com.taewan.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class IconButton extends Button {
	public IconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
