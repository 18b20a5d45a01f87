// Stand-in for appcompat's AppCompatActivity (not served): the platform action bar over r7's FragmentActivity.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
	/**
	 * Returns the platform ActionBar, unlike appcompat, which returns its own ActionBar class.
	 */
	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
