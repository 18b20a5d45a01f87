/*
 * Robolectric tests of the start screen: its buttons, the storage permission check, the camera
 * round trip including a rebuilt activity and an unreadable photo, the review prompt on back, and
 * the trial period check. Each test starts from a fake media store and a device that reports a
 * camera.
 */
package com.dradebex.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.dradebex.spring.common.Status;
import com.dradebex.spring.common.Trial;
import com.dradebex.spring.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The store page a positive review answer is expected to open.
	 */
	private static final Intent REVIEW = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dradebex.spring.pro"));

	@Before
	public void setUp() {
		// Registers the fake media store under the authority "media", so the activity's media
		// queries reach it.
		Robolectric.setupContentProvider(TestUtils.MediaProvider.class, "media");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
	}

	private MainActivity start() {
		// setup runs create, start and resume. Clearing afterwards means getNextStartedActivity
		// returns only what a later click launches, not anything opened during start.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	private MainActivity startGranted() {
		// Permissions are granted before start, so the platform permission check passes when a
		// button needs storage.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return start();
	}

	private Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns null when the click launched nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startHidesTheActionBarAndShowsTheButtons() {
		MainActivity activity = start();
		assertFalse(activity.getActionBar().isShowing());
		assertTrue(activity.findViewById(R.id.button_open_gallery).isShown());
		assertTrue(activity.findViewById(R.id.button_open_camera).isShown());
		assertTrue(activity.findViewById(R.id.button_open_tutorial).isShown());
	}

	@Test
	public void galleryAndTutorialButtonsOpenTheirScreens() {
		MainActivity activity = startGranted();
		assertEquals(GalleryActivity.class.getName(), click(activity, R.id.button_open_gallery).getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(), click(activity, R.id.button_open_tutorial).getComponent().getClassName());
	}

	@Test
	public void deniedStorageOpensTheSettingsAndNothingElse() {
		MainActivity activity = start();
		// With storage denied, the first screen launched is the app's details page in the system
		// settings.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, click(activity, R.id.button_open_gallery).getAction());
		// No second launch is queued, so the gallery is not opened after a refusal.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cameraPhotoOpensTheEditorAndAnUnreadableOneTurnsTheCameraOff() throws Exception {
		MainActivity activity = startGranted();
		Intent capture = click(activity, R.id.button_open_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Writes a 40 by 30 JPEG where the camera was told to save, standing in for the camera
		// app.
		TestUtils.jpeg(file, 40, 30);
		// RESULT_OK with no data: the path must come from the activity's own record of the output
		// file.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		// The captured file then opens in the editor under the extra "img_path".
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(StretchActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(file.getAbsolutePath(), editor.getStringExtra("img_path"));

		// The process dies while the camera runs, which returns a content Uri.
		capture = click(activity, R.id.button_open_camera);
		file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		TestUtils.jpeg(file, 40, 30);
		Bundle state = new Bundle();
		// Saving state and building a new activity from it mimics a restart between capture and
		// result. The new activity never launched the camera, so it must rebuild the path from the
		// bundle.
		activity.onSaveInstanceState(state);
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		shadowOf(again).clearNextStartedActivities();
		shadowOf(again).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// Even though the result names a content Uri, the editor must get the saved file's path.
		assertEquals(file.getAbsolutePath(), shadowOf(again).getNextStartedActivity().getStringExtra("img_path"));

		capture = click(activity, R.id.button_open_camera);
		// Deleting the output file makes the returned photo unreadable.
		new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.camera_not_supported), ShadowToast.getTextOfLatestToast());
		// The camera-off state outlives the activity: a fresh start hides the camera button.
		assertEquals(View.GONE, start().findViewById(R.id.button_open_camera).getVisibility());
	}

	/** Presses back until the review prompt, offered on half of the presses at random, shows; clicks button. */
	private MainActivity answerReview(int button) {
		// Fifty tries at one chance in two leave about one in 10^15 for a false failure.
		for (int i = 0; i < 50; i++) {
			MainActivity activity = start();
			activity.onBackPressed();
			// An activity that is not finishing means back was taken by the prompt instead of
			// leaving.
			if (!activity.isFinishing()) {
				Dialog dialog = ShadowDialog.getLatestDialog();
				dialog.findViewById(button).performClick();
				// Either button must dismiss the dialog.
				assertFalse(dialog.isShowing());
				return activity;
			}
		}
		throw new AssertionError("no review prompt");
	}

	@Test
	public void backAsksForAReviewWhenAStoreCanShowIt() {
		MainActivity activity = start();
		activity.onBackPressed();
		// With no store able to open the review page, back leaves at once.
		assertTrue(activity.isFinishing());

		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Store";
		// Registers an activity that resolves the store intent, so the prompt has somewhere to
		// send the user.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(REVIEW, store);
		activity = answerReview(R.id.button_negative);
		activity.onBackPressed();
		// After a decline, the next back on the same activity leaves without asking.
		assertTrue(activity.isFinishing());

		// A decline does not stop the prompt on later starts, since a new activity still offers
		// it.
		activity = answerReview(R.id.button_positive);
		assertEquals(REVIEW.getData(), shadowOf(activity).getNextStartedActivity().getData());
		// A positive answer records that the review was written, and afterwards back leaves at
		// once.
		assertTrue(Status.getInstance().isWrittenReview(activity));
		activity = start();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void trialClosesTheScreenOnceItsPeriodIsOverOrTheClockGoesBack() {
		Activity activity = start();
		Trial.getInstance().initTrialExpired(activity);
		Trial.getInstance().initTrialExpired(activity);
		// Two checks on a fresh run keep the screen open, so the first check records the start and
		// the second stays within the period.
		assertFalse(activity.isFinishing());
		// Eight days back counts as past the period, and one hour ahead means the clock went back;
		// each must close the screen.
		for (long shift : new long[] {-8L * 24 * 60 * 60 * 1000, 60 * 60 * 1000}) {
			activity = start();
			// commit writes synchronously, so the check on the next line reads the shifted start
			// time.
			activity.getSharedPreferences("trial", 0).edit().putLong("first_run", System.currentTimeMillis() + shift).commit();
			Trial.getInstance().initTrialExpired(activity);
			assertTrue(activity.isFinishing());
		}
	}
}
