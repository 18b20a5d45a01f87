/*
 * Lists every image path in external media storage, newest first, as square thumbnails three to a
 * screen width. Tapping one opens StretchActivity with that path under the img_path extra. The
 * running instance is kept in a static field for getGalleryActivity; onCreate sets it and
 * onDestroy clears it.
 */
package com.dradebex.spring;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dradebex.spring.pro.R;
import com.dradebex.spring.utils.BitmapUtils;
import com.dradebex.spring.utils.MyConfig;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity {
	private static GalleryActivity sGalleryActivity;

	public static GalleryActivity getGalleryActivity() {
		return sGalleryActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sGalleryActivity = this;
		setContentView(R.layout.activity_gallery);

		final ArrayList<String> paths = new ArrayList<String>();
		// The projection holds only the DATA column, so column 0 in the loop is the file path; a
		// null cursor just leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}

		final int size = MyConfig.getScreenWidth(this) / 3;
		GridView grid = (GridView) findViewById(R.id.grid_gallery);
		grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Views are reused when the grid recycles them, but each call decodes its
				// thumbnail again at size by size on the main thread.
				ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setImageBitmap(BitmapUtils.getBitmapToPath(getContext(), paths.get(position), size, size));
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GalleryActivity.this, StretchActivity.class);
				intent.putExtra("img_path", paths.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static field, so it is cleared only while
		// it still points to this one.
		if (sGalleryActivity == this) {
			sGalleryActivity = null;
		}
		super.onDestroy();
	}
}
