/*
 * Shows an ad as a title above an image in a vertical layout. The image shows the logo until a
 * downloaded bitmap replaces it, and a tap on the layout opens the ad's link with a view intent.
 */
package com.dradebex.spring.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.dradebex.spring.pro.R;

public class MainAdLayout extends LinearLayout {
	private TextView mTitle;
	private ImageView mImage;

	public MainAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTitle = new TextView(context);
		mImage = new ImageView(context);
		mImage.setImageResource(R.drawable.logo);
		addView(mTitle);
		addView(mImage);
	}

	public void setAdData(String title, String imgPath, final String url) {
		mTitle.setText(title);
		// Each call makes a new Volley queue. Width and height of 0 ask for no downscaling, and
		// with no error listener a failed download leaves the logo in place.
		Volley.newRequestQueue(getContext()).add(new ImageRequest(imgPath, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				mImage.setImageBitmap(response);
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, null));
		// Each call replaces the click listener, so only the last link given is opened.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
}
