package com.dradebex.spring;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dradebex.spring.actionbar.BaseActionBar;
import com.dradebex.spring.common.Status;
import com.dradebex.spring.pro.R;

/**
 * Settings screen with a title bar and one switch that reads and writes the save_in_spring flag
 * through Status.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		BaseActionBar actionBar = new BaseActionBar(this);
		actionBar.setDefaultTitle(getString(R.string.settings));
		setCustomActionBar(actionBar);
		actionBar.setOnClickListener(this);

		Switch saveInSpring = (Switch) findViewById(R.id.switch_save_in_spring);
		// Status reports true when the flag has never been stored.
		saveInSpring.setChecked(Status.getInstance().isSaveInSpring(this));
		saveInSpring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Status.getInstance().setSaveInSpring(getApplicationContext(), isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// BaseActionBar gives this listener to each of its Button children, so any button in the
		// bar, whatever its id, closes the screen.
		finish();
	}
}
