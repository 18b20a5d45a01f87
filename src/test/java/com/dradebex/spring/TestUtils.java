/*
 * Helpers the tests share: a fake media store, a synthetic wave photo and its JPEG file, running
 * the main looper, polling with a time limit, and drawing a view into a bitmap.
 */
package com.dradebex.spring;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

class TestUtils {
	/** Stands for the device's media store: lists the photos given and hands scanned files back. */
	static class MediaProvider extends ContentProvider {
		/**
		 * Static, so the list and the last sort order persist across tests in one run until
		 * cleared.
		 */
		static final ArrayList<String> sPhotos = new ArrayList<String>();
		static String sSortOrder;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			sSortOrder = sortOrder;
			// Each row holds only a path, so the projection must name exactly one column;
			// MatrixCursor rejects rows of another length.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String photo : sPhotos) {
				cursor.addRow(new Object[] {photo});
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Ignores the method name and returns a file Uri for the path given as arg.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Waves across and down, so a moved row or column shows. */
	static Bitmap photo(int w, int h) {
		int[] pixels = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			// Red follows the column and green the row, each a sine with a period of about 94
			// pixels (2π × 15), ranging 1 to 255. At x = 0 red is 128.
			pixels[i] = Color.rgb((int) (128 + 127 * Math.sin(i % w / 15.0)), (int) (128 + 127 * Math.sin(i / w / 15.0)), 128);
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	static String jpeg(File file, int w, int h) throws Exception {
		// Creates the parent folders first, so any new cache path can be written.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo(w, h).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file.getAbsolutePath();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			// Gives up after 500 polls of 20 ms, about ten seconds. Each pass runs the main
			// looper, so results posted to it can land.
			assertTrue(i < 500);
			Thread.sleep(20);
			idle();
		}
	}

	static Bitmap draw(View view) {
		// The view must be laid out: a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
