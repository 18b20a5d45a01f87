/*
 * Robolectric tests of the stretch editor on a 600 by 900 JPEG. Each test opens the editor, waits
 * for the photo to load, then applies filter steps through buttons and sliders. They check the
 * history (undo, redo, before and after), the size of saved photos, and that rows outside an
 * edited band keep the photo's colours.
 */
package com.dradebex.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.dradebex.spring.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StretchActivityTest {
	private String mPhoto;
	private StretchActivity mActivity;
	private FilterImageView mImageView;
	private Bitmap mStart;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(TestUtils.MediaProvider.class, "media");
		mPhoto = TestUtils.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"), 600, 900);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StretchActivity.class).putExtra("img_path", mPhoto);
		mActivity = Robolectric.buildActivity(StretchActivity.class, intent).setup().get();
		mImageView = ((FilterImageContainer) mActivity.findViewById(R.id.container_filter_image)).getImageView();
		// The bitmap is set after setup returns, so the test polls for it while running the main
		// looper.
		TestUtils.waitFor(() -> mImageView.getImageBitmap() != null);
		mStart = mImageView.getImageBitmap();
	}

	private void click(int id) {
		mActivity.findViewById(id).performClick();
		// Running the main looper after each click lets work the click posted finish before the
		// next check.
		TestUtils.idle();
	}

	private void touch(View view, int action, float x, float y) {
		// Down time and event time are the same, and meta state is 0: a single synthetic touch at
		// (x, y).
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Opens a filter, enters its edit mode with the given button and moves the slider. */
	private void edit(int filterButton, int editButton, int seekBar, int progress) {
		click(filterButton);
		click(editButton);
		((SeekBar) mActivity.findViewById(seekBar)).setProgress(progress);
	}

	private void back() throws Exception {
		Thread.sleep(450);
		mActivity.onBackPressed();
		TestUtils.idle();
	}

	private Bitmap save() throws Exception {
		click(R.id.button_save);
		Intent[] result = new Intent[1];
		// Saving finishes in the background, so this polls until the result screen is launched.
		// The one-slot array lets the lambda hand the intent out, since a lambda cannot assign a
		// local.
		TestUtils.waitFor(() -> (result[0] = shadowOf(mActivity).getNextStartedActivity()) != null);
		assertEquals(ResultActivity.class.getName(), result[0].getComponent().getClassName());
		// With the default setting, saves go to the Spring pictures folder.
		assertTrue(result[0].getStringExtra("img_path").contains("/Pictures/Spring/"));
		Bitmap saved = BitmapFactory.decodeFile(result[0].getStringExtra("img_path"));
		// The size text on the result screen must match the decoded file, as "WxH".
		assertEquals(saved.getWidth() + "x" + saved.getHeight(), ResultActivity.getResultBitmapSize());
		return saved;
	}

	/** Rows (columns when horizontal) outside the band match the photo's, shifted past it by the growth. */
	private void assertKept(Bitmap saved, boolean horizontal, int bandStart, int bandEnd) {
		Bitmap photo = BitmapFactory.decodeFile(mPhoto);
		// grown is negative for the diet filter: 540 wide gives -60, so column 400 is looked for
		// at 340.
		int grown = horizontal ? saved.getWidth() - 600 : saved.getHeight() - 900;
		for (int j = 0; j < (horizontal ? 600 : 900); j += 7) {
			int to = j < bandStart ? j : j + grown;
			// Samples every 7th line and every 50th pixel across, skipping 8 pixels either side of
			// the band where the edges blend. Inside the band the inner loop runs zero times.
			for (int i = 5; i < (horizontal ? 900 : 600) && (j < bandStart - 8 || j > bandEnd + 8); i += 50) {
				int a = horizontal ? photo.getPixel(j, i) : photo.getPixel(i, j);
				int b = horizontal ? saved.getPixel(to, i) : saved.getPixel(i, to);
				// Only red and green are compared, since the wave photo keeps blue at 128. A
				// tolerance of 12 absorbs the JPEG re-encoding.
				assertTrue(Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12);
			}
		}
	}

	@Test
	public void openingLoadsThePhotoAndBackWithoutStepsLeaves() throws Exception {
		// Once loading ends, no progress dialog is still showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The loaded image keeps the photo's 2:3 shape within 0.01.
		assertEquals(600f / 900, (float) mStart.getWidth() / mStart.getHeight(), 0.01f);
		// Save stays disabled until there is an edit.
		assertFalse(mActivity.findViewById(R.id.button_save).isEnabled());
		// With no steps, back leaves without asking.
		back();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void stepsGoIntoTheHistoryForUndoRedoAndBeforeAfter() throws Exception {
		Bitmap startScreen = TestUtils.draw(mImageView);
		edit(R.id.button_filter_spring, R.id.button_stretch, R.id.seekbar_power, 50);
		// One done only ends edit mode. Leaving the filter with back then drops the stretch and
		// restores the very same start bitmap.
		click(R.id.button_done);
		back();
		assertSame(mStart, mImageView.getImageBitmap());
		Thread.sleep(450);
		edit(R.id.button_filter_spring, R.id.button_stretch, R.id.seekbar_power, 50);
		click(R.id.button_done);
		// The second done keeps the filter's step in the history.
		click(R.id.button_done);
		Bitmap edited = mImageView.getImageBitmap();
		assertTrue(edited.getHeight() > mStart.getHeight());
		assertTrue(mActivity.findViewById(R.id.button_a_b).isEnabled());

		View beforeAfter = mActivity.findViewById(R.id.button_a_b);
		touch(beforeAfter, MotionEvent.ACTION_DOWN, 1, 1);
		// While before/after is held, the view must draw exactly as before any edit; release
		// brings back the edit.
		assertTrue(TestUtils.draw(mImageView).sameAs(startScreen));
		touch(beforeAfter, MotionEvent.ACTION_UP, 1, 1);
		assertFalse(TestUtils.draw(mImageView).sameAs(startScreen));

		click(R.id.button_undo);
		// Undo and redo must hand back the same bitmap objects, and undo is disabled once at the
		// start.
		assertSame(mStart, mImageView.getImageBitmap());
		assertFalse(mActivity.findViewById(R.id.button_undo).isEnabled());
		click(R.id.button_redo);
		assertSame(edited, mImageView.getImageBitmap());

		back();
		// With a step in the history, back asks for confirmation first.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.button_positive).performClick();
		// SystemClock.sleep advances Robolectric's clock, so work delayed by up to 200 ms becomes
		// due before the looper is run.
		SystemClock.sleep(200);
		TestUtils.idle();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void springSavesATallerPhotoWithTheRestKept() throws Exception {
		click(R.id.button_filter_spring);
		Rect image = mImageView.getImageRect();
		View root = mActivity.findViewById(R.id.frame_container);
		// Pressing at 20% down the image places the band's start at row 180 of 900.
		touch(root, MotionEvent.ACTION_DOWN, image.centerX(), image.top + image.height() * 0.2f);
		click(R.id.button_stretch);
		((SeekBar) mActivity.findViewById(R.id.seekbar_power)).setProgress(100);
		click(R.id.button_done);
		click(R.id.button_done);
		Bitmap saved = save();
		assertEquals(600, saved.getWidth());
		// Full power grows the band from row 180 to row 540 by half: (540 - 180) / 2 = 180 rows,
		// within 4.
		assertEquals(Math.round(540 - 0.2f * 900) / 2f, saved.getHeight() - 900, 4);
		assertKept(saved, false, 184, 540);
	}

	@Test
	public void dietSavesANarrowerPhotoWithTheRestKept() throws Exception {
		// The diet filter needs no touch. At full power it takes away 60 columns, half of its band
		// from 240 to 360.
		edit(R.id.button_filter_diet, R.id.button_stretch, R.id.seekbar_power, 100);
		click(R.id.button_done);
		click(R.id.button_done);
		Bitmap saved = save();
		assertEquals(900, saved.getHeight());
		assertEquals(600 - 60, saved.getWidth());
		assertKept(saved, true, 240, 360);
	}

	@Test
	public void smallFacePreviewsInTheCircleAndDoneKeepsTheStep() throws Exception {
		Bitmap before = TestUtils.draw(mImageView);
		edit(R.id.button_filter_face, R.id.button_small_face, R.id.seekbar_face, 100);
		// Edit mode shows the warp slider and a cancel button.
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.warp_seekbar).getVisibility());
		assertTrue(mActivity.findViewById(R.id.button_cancel).isShown());
		Bitmap after = TestUtils.draw(mImageView);
		// The selector starts centred, a fifth down the image, with a sixth of its longer side as radius.
		Rect image = mImageView.getImageRect();
		int x = image.centerX();
		int y = image.top + image.height() / 5;
		int r = image.height() / 6;
		// Half a radius out from the centre the preview changes, and one and a half radii out it
		// does not.
		assertNotEquals(before.getPixel(x + r / 2, y), after.getPixel(x + r / 2, y));
		assertEquals(before.getPixel(x + r * 3 / 2, y), after.getPixel(x + r * 3 / 2, y));

		touch(mImageView, MotionEvent.ACTION_DOWN, x, y);
		// While the image is held, the view shows the unedited photo; release restores the
		// preview.
		assertTrue(TestUtils.draw(mImageView).sameAs(before));
		touch(mImageView, MotionEvent.ACTION_UP, x, y);
		assertTrue(TestUtils.draw(mImageView).sameAs(after));

		// A second edit starts from 0% even on release.
		click(R.id.button_done);
		click(R.id.button_small_face);
		touch(mImageView, MotionEvent.ACTION_DOWN, x, y);
		touch(mImageView, MotionEvent.ACTION_UP, x, y);
		// The second edit at 0% leaves the drawing as after the first.
		assertTrue(TestUtils.draw(mImageView).sameAs(after));
		// Cancel drops only the second edit. Done then keeps the first as a history step.
		click(R.id.button_cancel);
		click(R.id.button_done);
		assertTrue(mActivity.findViewById(R.id.button_undo).isEnabled());
		assertTrue(TestUtils.draw(mImageView).sameAs(after));
	}

	@Test
	public void smallFaceCancelDropsTheEditAndLeavingWithoutDoneRestoresTheStart() throws Exception {
		Bitmap before = TestUtils.draw(mImageView);
		edit(R.id.button_filter_face, R.id.button_small_face, R.id.seekbar_neck, 0);
		// Cancel must restore the view exactly and bring back the small face button.
		click(R.id.button_cancel);
		assertTrue(TestUtils.draw(mImageView).sameAs(before));
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.button_small_face).getVisibility());

		click(R.id.button_small_face);
		((SeekBar) mActivity.findViewById(R.id.seekbar_neck)).setProgress(0);
		click(R.id.button_done);
		// After done, the image differs from the start even with the neck slider at zero.
		assertFalse(TestUtils.draw(mImageView).sameAs(before));
		back();
		// Back without the filter's done restores the start bitmap and leaves nothing to undo.
		assertSame(mStart, mImageView.getImageBitmap());
		assertFalse(mActivity.findViewById(R.id.button_undo).isEnabled());
	}
}
