/*
 * Home screen with three entry points: gallery, camera capture and the settings screen. onCreate
 * restores any pending capture Uri and starts an update check when the app store value is 0. For
 * package names containing "free" it also starts the trial and fetches promo JSON through Volley,
 * then binds the buttons and asks for network and storage permissions. Each tap first passes a
 * storage-permission check on API 23 and up. A camera capture writes to a Uri held in a field and
 * in the saved state, and onActivityResult sends that file to StretchActivity. Back may show a
 * review prompt first.
 */
package com.dradebex.spring;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.gun0912.tedpermission.util.Dlog;
import com.rampo.updatechecker.UpdateChecker;
import com.dradebex.spring.common.Status;
import com.dradebex.spring.common.Trial;
import com.dradebex.spring.dialog.AlertDialogDefault;
import com.dradebex.spring.dialog.BaseAlertDialog;
import com.dradebex.spring.pro.R;
import com.dradebex.spring.utils.BitmapUtils;
import com.dradebex.spring.utils.JsonUTF8Request;
import com.dradebex.spring.widget.MainAdLayout;
import com.taewan.android.widget.IconButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Views bound in init(); the click listeners are attached afterwards in addEvents(), so init()
	 * must run first.
	 */
	IconButton mOpenGalleryButton;
	IconButton mOpenCameraButton;
	ImageView mTutorialButton;

	/**
	 * Set once the user declines the review prompt, so the prompt is not offered again for the
	 * life of this activity instance.
	 */
	boolean mReviewCancel = false;


	/**
	 * Output Uri of the last camera launch; it stays null until the camera button is used.
	 */
	Uri mImageCaptureUri = null;
	/**
	 * Created only on the promo path in loadAdData(), so it stays null otherwise; onDestroy checks
	 * for that before stopping it.
	 */
	RequestQueue mRequestQueue;
	private static final int CAMERA_PIC_REQUEST = 1337;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After process death the pending capture Uri comes back here, so a camera result can
		// still be handled.
		if (savedInstanceState != null) {
			mImageCaptureUri = savedInstanceState.getParcelable("capture_uri");
		}
		if(getSupportActionBar() != null){
			getSupportActionBar().hide();
		}

		setContentView(R.layout.activity_main);

		String package_name = getApplicationContext().getPackageName();

		// A Status app-store value of 0 is the only case that starts the update checker.
		if (Status.getInstance().getAppStore() == 0) {
			UpdateChecker updateChecker = new UpdateChecker(this);
			updateChecker.start();
		}

		if (package_name.contains("free")) {
			Trial.getInstance().initTrialExpired(this);
			// ad
			loadAdData();
		}

		init();
		addEvents();

		checkPermission();
	}

	/**
	 * Hides the camera button when Status reports the camera as unsupported. onActivityResult sets
	 * that flag when a captured file has no readable EXIF.
	 */
	private void init() {

		mOpenGalleryButton = (IconButton) findViewById(R.id.button_open_gallery);
		mOpenCameraButton = (IconButton) findViewById(R.id.button_open_camera);
		mTutorialButton = (ImageView) findViewById(R.id.button_open_tutorial);

		if (!Status.getInstance().isSupportCamera(getApplicationContext())) {
			mOpenCameraButton.setVisibility(View.GONE);
		}

	}

	private void addEvents() {
		mOpenGalleryButton.setOnClickListener(this);
		mOpenCameraButton.setOnClickListener(this);
		mTutorialButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_PIC_REQUEST){
			if (resultCode == RESULT_OK) {

				Uri u;
				// Some camera apps return the image's file Uri in the result; otherwise (none, or a
				// content Uri) the EXTRA_OUTPUT Uri saved before launch is used.
				if (data != null && data.getData() != null && "file".equals(data.getData().getScheme())) {
					u = data.getData();
				} else {
					u = mImageCaptureUri;
				}

				// The Uri path is read as a plain file path, so only file-scheme Uris map to a
				// real file here.
				File f = new File(u.getPath());
				ExifInterface exif = null;
				try {
					exif = new ExifInterface(f.getAbsolutePath());

				} catch (IOException e) {
					e.printStackTrace();
				}

				// A null ExifInterface, meaning the constructor threw, makes the app record the
				// camera as unsupported. The next init() then hides the camera button.
				if (exif == null) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.camera_not_supported), Toast.LENGTH_SHORT).show();
					Status.getInstance().setSupportCamera(getApplicationContext(),false);
				}else{
					Intent intent = new Intent(this, StretchActivity.class);
					// StretchActivity gets the absolute file path, not the Uri.
					intent.putExtra("img_path", f.getAbsolutePath());
					startActivity(intent);
				}

			}
		}



	}

	@Override
	public void onClick(View v) {
		// From API 23 a missing storage grant opens the app settings instead of the tapped action.
		if (Build.VERSION.SDK_INT >= 23) {
			int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
			int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int internetPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
			if (readPermission == PackageManager.PERMISSION_DENIED || writePermission == PackageManager.PERMISSION_DENIED) {
				Toast.makeText(this, "This requires access to the album.", Toast.LENGTH_SHORT).show();
				try {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Dlog.e(e.toString());
					Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
					startActivity(intent);
				}
				return;
			}else if(internetPermission == PackageManager.PERMISSION_DENIED){
				Toast.makeText(this, "Permission Denied\n Internet.", Toast.LENGTH_SHORT).show();
			}
		}
		switch (v.getId()) {
			case R.id.button_open_gallery:
				Intent i = new Intent(this, GalleryActivity.class);
				// CLEAR_TOP reuses a GalleryActivity already in the task and removes the
				// activities above it.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				break;
			case R.id.button_open_camera:
				// The output Uri is kept in a field, and in the saved state should the process die,
				// because onActivityResult may get no data Intent and must still find the file.
				mImageCaptureUri = BitmapUtils.createCacheFile(getApplicationContext());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				startActivityForResult(intent, CAMERA_PIC_REQUEST);
				break;
			case R.id.button_open_tutorial:
				i = new Intent(this, SettingActivity.class);
				startActivity(i);
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the capture Uri so onCreate can restore it, as the camera app may be in front when
		// the process is killed.
		outState.putParcelable("capture_uri", mImageCaptureUri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}

	@Override
	public void onBackPressed() {
		boolean isWritten = Status.getInstance().isWrittenReview(getApplicationContext());
		// There is a 50% chance per back press of offering the review prompt; otherwise back acts
		// normally.
		boolean somtime = Math.random() < 0.5;

		// The prompt is skipped for good once a review is recorded as written, and for this
		// instance once it has been declined.
		if(!isWritten && !mReviewCancel){
            final MainActivity activity = this;
			if(somtime && Status.getInstance().isReviewAble(getApplicationContext())){
				final AlertDialogDefault dialog = new AlertDialogDefault(this);
				dialog.setTitle(getString(R.string.alert_review_title));
				dialog.setMessage(getString(R.string.alert_review_message));

				final Status s = Status.getInstance();

				dialog.setNegativeButton(getString(R.string.alert_review_cancel), new BaseAlertDialog.OnClickListener() {
					@Override
					public void onClick(Dialog dialog, int buttonType, View view) {
						dialog.dismiss();
						mReviewCancel = true;
					}
				});

				dialog.setPositiveButton(getString(R.string.alert_review_go), new BaseAlertDialog.OnClickListener() {
					@Override
					public void onClick(Dialog dialog, int buttonType, View view) {
						dialog.dismiss();
						// The review is marked as written right after goToReview is called, so the
						// prompt never shows again, whatever the user then does.
						s.goToReview(activity);
						Status.getInstance().setWrittenReview(getApplicationContext(), true);
					}
				});

				dialog.show();
			}else{
				super.onBackPressed();
			}

		}else{
			super.onBackPressed();
		}

	}




	/**
	 * Runs only for package names containing "free". The response listener reads oftentimes,
	 * admob, title and a locale block holding img_path and url. No error listener is passed, so a
	 * failed request shows nothing.
	 */
	private void loadAdData(){
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());

		final MainActivity activity = this;
		JsonUTF8Request jstObjRequest = new JsonUTF8Request(Request.Method.GET,
				"https://static.example/promo/ad.json",
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Configuration config = getApplicationContext().getResources().getConfiguration();
						Locale sysLocale = config.locale;
						String country = sysLocale.getCountry().toLowerCase();

						// Falls back to 5, a 50% chance, when the response has no integer
						// "oftentimes".
						int oftentimeCount = 5; // default
						try {
							oftentimeCount = response.getInt("oftentimes");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The show chance is oftentimes × 0.1. For example, 3 gives 30%, and any
						// value of 10 or more always passes.
						if(Math.random() < oftentimeCount * 0.1f){
							try {
								// The admob count is stored only when the ad roll passes; a
								// missing key leaves the stored count unchanged.
								int admobCount = response.getInt("admob");
								Status.getInstance().setAdmobPopupCount(activity, admobCount);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Country codes containing "kr" use the "ko" block; every other
							// country uses "en". A missing key in either block skips showing the
							// ad.
							if (country.contains("kr")) {
								try {
									String title = response.getString("title");
									JSONObject data = response.getJSONObject("ko");
									showAdView(title, data.getString("img_path"), data.getString("url"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								try {
									String title = response.getString("title");
									JSONObject data = response.getJSONObject("en");
									showAdView(title, data.getString("img_path"), data.getString("url"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}


					}
				}, null);
		mRequestQueue.add(jstObjRequest);
	}

	/**
	 * Swaps the logo for the ad panel. The logo fades out over 300 ms and stays hidden because
	 * fillAfter is set, while the ad container is made visible and fades in over 400 ms.
	 */
	private void showAdView(String title, String imgPath, String url) {
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(400);

		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setFillAfter(true);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(300);

		View warpAdView = findViewById(R.id.warp_ad);
		View logo = findViewById(R.id.img_logo);
		MainAdLayout layout = (MainAdLayout) findViewById(R.id.ad_layout);
		layout.setAdData(title, imgPath, url);
		logo.startAnimation(fadeOut);
		warpAdView.setVisibility(View.VISIBLE);
		warpAdView.startAnimation(fadeIn);
	}


	/**
	 * Both listener callbacks are empty, so the result of this request changes nothing here;
	 * onClick checks the storage grants again on each tap.
	 */
	private void checkPermission(){
		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
			}
			@Override
			public void onPermissionDenied(ArrayList<String> deniedPermissions) {
			}
		};

		new TedPermission(this)
				.setPermissionListener(permissionlistener)
				.setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
				.setPermissions(Manifest.permission.INTERNET,Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.check();

	}
	
}
