/*
 * Warps by inverse mapping: each output pixel in a box from r above to 2r below the centre, and r
 * to either side, copies an input pixel along its offset from the centre. That offset is scaled by
 * a factor largest at the centre and 1 at the edge. Every setter calls update, so the cached
 * preview is rebuilt.
 */
package com.dradebex.spring.filters;

import android.content.Context;
import android.graphics.Bitmap;

/** Shrinks (power > 0) or widens the face in a circle and the neck in an ellipse below it. */
public class SmallFaceFilter extends BaseFilter {
	private float mOffX;
	private float mOffY;
	private float mScale;
	private float mFacePower = 0;
	private float mNeckPower = 0;

	public SmallFaceFilter(Context context) {
	}

	/** Centre as fractions of the image, radius as a fraction of its width. */
	public void setFacePosition(float offX, float offY, float scale) {
		mOffX = offX;
		mOffY = offY;
		mScale = scale;
		update();
	}

	public void setFacePower(float power) {
		mFacePower = power;
		update();
	}

	public void setNeckPower(float power) {
		mNeckPower = power;
		update();
	}

	@Override
	protected Bitmap apply(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] in = new int[w * h];
		src.getPixels(in, 0, w, 0, 0, w, h);
		int[] out = in.clone();
		float cx = mOffX * w;
		float cy = mOffY * h;
		float r = mScale * w;
		for (int y = Math.max(0, (int) (cy - r)); y < Math.min(h, cy + 2 * r); y++) {
			for (int x = Math.max(0, (int) (cx - r)); x < Math.min(w, cx + r); x++) {
				float dx = x - cx;
				float dy = y - cy;
				float d2 = (dx * dx + dy * dy) / (r * r);
				float sx = x;
				float sy = y;
				if (d2 < 1) {
					// With power 0.5 and d2 0.36, f = 1 + 0.5 * 0.64 / 2 = 1.16, so the pixel
					// samples 16% farther from the centre.
					float f = 1 + mFacePower * (1 - d2) / 2;
					sx = cx + dx * f;
					sy = cy + dy * f;
				} else {
					// The neck ellipse is centred 1.5r below the face centre; doubling dy gives it
					// a vertical radius of r/2, and it moves pixels only sideways.
					dy = (y - cy - 1.5f * r) * 2;
					d2 = (dx * dx + dy * dy) / (r * r);
					if (d2 < 1) {
						sx = cx + dx * (1 + mNeckPower * (1 - d2) / 2);
					}
				}
				// Sample coordinates are clamped to the image edge so a strong power never reads
				// outside the array.
				int ix = Math.max(0, Math.min(w - 1, Math.round(sx)));
				int iy = Math.max(0, Math.min(h - 1, Math.round(sy)));
				out[y * w + x] = in[iy * w + ix];
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}
}
