/*
 * Robolectric tests of the screens around the editor. The gallery lists media store photos and
 * opens the editor, the result screen shows and shares the saved photo, and the setting switch
 * changes the folder named on the result screen.
 */
package com.dradebex.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dradebex.spring.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Gallery, settings and result screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Writes a 600 by 900 wave JPEG into the app's cache folder and returns its absolute path.
	 */
	private String jpeg(String name) throws Exception {
		return TestUtils.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), 600, 900);
	}

	/**
	 * Starts the result screen on the given file through the "img_path" extra.
	 */
	private ResultActivity result(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("img_path", path);
		return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
	}

	@Test
	public void galleryListsTheMediaStorePhotosAndATapOpensTheEditor() throws Exception {
		Robolectric.setupContentProvider(TestUtils.MediaProvider.class, "media");
		// The photo list is static and shared across tests, so it is emptied before filling.
		TestUtils.MediaProvider.sPhotos.clear();
		TestUtils.MediaProvider.sPhotos.add(jpeg("new.jpg"));
		// The fake store returns rows in list order and ignores sorting, so the order requested is
		// checked on its own below.
		TestUtils.MediaProvider.sPhotos.add(jpeg("old.jpg"));
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		// The gallery exposes the live instance through a static getter.
		assertSame(gallery, GalleryActivity.getGalleryActivity());
		// The gallery must ask for the newest photos first.
		assertEquals(MediaStore.Images.Media.DATE_ADDED + " DESC", TestUtils.MediaProvider.sSortOrder);
		GridView grid = (GridView) gallery.findViewById(R.id.grid_gallery);
		assertEquals(2, grid.getChildCount());
		// The second cell must already show a decoded thumbnail.
		assertNotNull(((ImageView) grid.getChildAt(1)).getDrawable());
		// Tapping position 1 must open the editor on the second listed path.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent editor = shadowOf(gallery).getNextStartedActivity();
		assertEquals(StretchActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(TestUtils.MediaProvider.sPhotos.get(1), editor.getStringExtra("img_path"));
	}

	@Test
	public void resultShowsTheSavedPhotoSharesItAndClosesTheGallery() throws Exception {
		// A gallery is opened first, so the check below shows that the result screen closes it.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		String path = jpeg("saved.jpg");
		// The size text is set statically before the screen starts and is echoed in its caption.
		ResultActivity.setResultBitmapSize("600x900");
		ResultActivity activity = result(path);
		assertTrue(gallery.isFinishing());
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_result)).getDrawable()).getBitmap();
		int screenHeight = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
		// The shown image is scaled to 80% of the screen height, truncated: a 470-pixel screen
		// gives 376.
		assertEquals((int) (screenHeight * 0.8), shown.getHeight());
		assertEquals("Saved in the Spring folder: 600x900", ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());

		activity.findViewById(R.id.button_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent, which carries the JPEG as a file Uri of the
		// saved path.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(path, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		activity.findViewById(R.id.button_open_gallery).performClick();
		assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Opening the gallery from the result also closes the result screen.
		assertTrue(activity.isFinishing());
		// A second result screen is started just to check that the back button closes it.
		activity = result(path);
		activity.findViewById(R.id.button_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theSettingSwitchChoosesTheFolderThatSaveAndResultUse() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Switch saveInSpring = (Switch) setting.findViewById(R.id.switch_save_in_spring);
		// The switch starts on, meaning photos are saved in the Spring folder.
		assertTrue(saveInSpring.isChecked());
		saveInSpring.performClick();
		ResultActivity.setResultBitmapSize("600x900");
		// After one toggle, a new result screen names the Camera folder, so the choice outlives
		// the setting screen.
		assertEquals("Saved in the Camera folder: 600x900", ((TextView) result(jpeg("saved.jpg")).findViewById(R.id.tv_result)).getText().toString());
		setting.findViewById(R.id.button_back).performClick();
		assertTrue(setting.isFinishing());
	}
}
