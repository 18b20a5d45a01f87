package com.dradebex.spring;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** Not a test: starts the app on a device with a camera and writes its screen to target/start-screen.png. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// A camera is declared so the picture includes the camera button.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		View screen = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
		// The path is relative to the working directory. A missing target folder makes the stream
		// throw.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			TestUtils.draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
