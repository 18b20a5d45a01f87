/*
 * Decodes image files, optionally fitted to a box, writes JPEGs to public storage, and names
 * camera cache files. The sized decode reads the bounds first, subsamples by a power of two, then
 * scales exactly to the fit size.
 */
package com.dradebex.spring.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	public static Uri createCacheFile(Context context) {
		return Uri.fromFile(new File(context.getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg"));
	}

	public static Bitmap getBitmapToPath(Context context, String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getBitmapToPath(Context context, String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// outWidth stays non-positive when the file cannot be decoded, so null is returned before
		// any division.
		if (options.outWidth <= 0) {
			return null;
		}
		float scale = Math.min((float) width / options.outWidth, (float) height / options.outHeight);
		// At least one pixel each way, since createScaledBitmap rejects a zero size.
		int w = Math.max(1, Math.round(options.outWidth * scale));
		int h = Math.max(1, Math.round(options.outHeight * scale));
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// The sample size doubles while the decode would stay no smaller than the target. For a
		// 4000x3000 photo into 1080x1920, scale = min(0.27, 0.64) = 0.27 and the target is
		// 1080x810. Since 0.27 * 2 fits but 0.27 * 4 does not, inSampleSize is 2, and 2000x1500 is
		// decoded then scaled down.
		while (scale * options.inSampleSize * 2 <= 1) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	// No folderName: the camera folder.
	public static File saveBitmap(Context context, String folderName, Bitmap bitmap) {
		File dir = folderName == null
				? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
				: new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
		dir.mkdirs();
		// The millisecond time in the name keeps repeated saves apart, and MediaScannerConnection
		// then adds the file to the media index.
		File file = new File(dir, "spring_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, null, null);
		return file;
	}
}
