/*
 * Replaces the support action bar's title and home icon with a caller-supplied custom view, which
 * is sized to fill the whole bar.
 */
package com.dradebex.spring;

import android.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.dradebex.spring.actionbar.BaseActionBar;

public class BaseActivity extends AppCompatActivity {

	public void setCustomActionBar(BaseActionBar actionBar) {
		ActionBar bar = getSupportActionBar();
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(actionBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
	}
}
