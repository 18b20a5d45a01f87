/*
 * Save-and-share screen shown after an image is produced. On create it finishes any open
 * GalleryActivity, then shows the image at the "img_path" extra scaled to 80% of the screen. It
 * also shows a saved-size line when the static size string has been set through
 * setResultBitmapSize, and asks MyAd for a popup ad. Share sends that same path as a file Uri, and
 * the gallery button returns to GalleryActivity and closes this screen. onDestroy clears the
 * static size, so each result screen needs its own setter call.
 */
package com.dradebex.spring;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradebex.spring.actionbar.BaseActionBar;
import com.dradebex.spring.common.MyAd;
import com.dradebex.spring.common.Status;
import com.dradebex.spring.pro.R;
import com.dradebex.spring.utils.BitmapUtils;
import com.dradebex.spring.utils.MyConfig;

public class ResultActivity extends BaseActivity implements View.OnClickListener {
	public final static String RESULT_CACHE = "result_cache";
	private BaseActionBar mCustomActionBar;
	private MyAd.AdBanner mAdView;
    /**
     * Static, so whoever sets it must do so before this activity's init() runs; onDestroy resets
     * it to null.
     */
    private static String sResultBitmapSize = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
  		// Closes the gallery screen still below in the task, using the static accessor
  		// GalleryActivity exposes.
  		if (GalleryActivity.getGalleryActivity() != null) {
			GalleryActivity.getGalleryActivity().finish();
		}
		setContentView(R.layout.activity_result);

		mCustomActionBar = new BaseActionBar(getApplicationContext());
		mCustomActionBar.setDefaultTitle(getString(R.string.save_n_share));
		setCustomActionBar(mCustomActionBar);
		mCustomActionBar.setOnClickListener(this);

		init();
		attachAdView();

	}

	private void init() {
		TextView resultText = (TextView) findViewById(R.id.tv_result);
		ImageView resultImageView = (ImageView) findViewById(R.id.img_result);

		// The "img_path" extra must be present; init() and the share action both read it without a
		// null check.
		String path = getIntent().getExtras().getString("img_path");

		int width = (int) (MyConfig.getScreenWidth(getApplicationContext()) * 0.8);
		int height = (int) (MyConfig.getScreenHeight(getApplicationContext()) * 0.8);

		Bitmap bmp = BitmapUtils.getBitmapToPath(getApplicationContext(), path, width, height);

        resultImageView.setImageBitmap(bmp);
        if (sResultBitmapSize != null) {
            String folderName = Status.getInstance().isSaveInSpring(getApplicationContext()) ? "Spring" : "Camera";
            // The literal "folderName" in the save_result string is replaced with "Spring" or
            // "Camera", based on the save-location setting, and the size text is appended.
            String resultString = getString(R.string.save_result).replace("folderName", folderName);
            resultText.setText(resultString + sResultBitmapSize);
        }

		Button btn = (Button) findViewById(R.id.button_share);
		btn.setOnClickListener(this);

		btn = (Button) findViewById(R.id.button_open_gallery);
		btn.setOnClickListener(this);
		
	}

	@Override
	protected void onDestroy() {
        sResultBitmapSize = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;

		case R.id.button_share:
			String path = getIntent().getExtras().getString("img_path");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file://" + path));
			intent.setType("image/jpeg");
			startActivity(Intent.createChooser(intent, getString(R.string.share_photo)));
			break;

		case R.id.button_open_gallery:
			Intent i = new Intent(this, GalleryActivity.class);
			// CLEAR_TOP brings back an existing GalleryActivity, and finish() then removes this
			// screen as well.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			break;
		}
	}

	private void attachAdView(){
		MyAd.getPopupAdView(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(this.mAdView != null){
			this.mAdView.resume();
		}

	}

	@Override
	public void onPause() {
		if(this.mAdView != null){
			this.mAdView.pause();
		}

		super.onPause();
	}

	public static String getResultBitmapSize() {
		return sResultBitmapSize;
	}

	public static void setResultBitmapSize(String sResultBitmapSize) {
		ResultActivity.sResultBitmapSize = sResultBitmapSize;
	}

}
