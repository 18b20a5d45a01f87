/*
 * Unit tests for the two photo filters on a 200 by 200 wave picture. At zero strength each preview
 * must equal the photo, and at full strength pixels must come from the expected places.
 */
package com.dradebex.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dradebex.spring.filters.SmallFaceFilter;
import com.dradebex.spring.filters.StretchFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
	private final Bitmap mPhoto = TestUtils.photo(200, 200);

	@Test
	public void smallFaceChangesNothingAtPowerZeroAndPullsTheCircleIn() {
		SmallFaceFilter filter = new SmallFaceFilter(null);
		// Centre (100, 50), radius 50; the neck's ellipse lies below, centred at (100, 125).
		filter.setFacePosition(0.5f, 0.25f, 0.25f);
		filter.setBitmap(mPhoto);
		// Before any power is set, the preview must be pixel-for-pixel the photo.
		assertTrue(filter.getPreview().sameAs(mPhoto));
		filter.setFacePower(1);
		filter.setNeckPower(1);
		Bitmap out = filter.getPreview();
		// Halfway out, a pixel shows what lay 1.375 times as far out; the centre and the outside stay.
		assertEquals(mPhoto.getPixel(134, 50), out.getPixel(125, 50));
		assertEquals(mPhoto.getPixel(100, 50), out.getPixel(100, 50));
		// Sixty pixels from the centre lies beyond the radius of 50, so this pixel is left alone.
		assertEquals(mPhoto.getPixel(160, 50), out.getPixel(160, 50));
		// The neck ellipse uses the same factor: 25 across from its centre shows the pixel 34
		// across.
		assertEquals(mPhoto.getPixel(134, 125), out.getPixel(125, 125));
		assertEquals(mPhoto.getPixel(125, 160), out.getPixel(125, 160));
	}

	@Test
	public void stretchKeepsThePictureAtStrengthZeroAndScalesOnlyTheBand() {
		StretchFilter spring = new StretchFilter(false);
		// The checks below treat both bands as rows or columns 40 to 120 of 200, though their ends
		// are given in opposite orders.
		spring.setBand(0.6f, 0.2f);
		spring.setBitmap(mPhoto);
		assertTrue(spring.getPreview().sameAs(mPhoto));
		spring.setPower(1);
		Bitmap taller = spring.getPreview();
		StretchFilter diet = new StretchFilter(true);
		diet.setBand(0.2f, 0.6f);
		diet.setBitmap(mPhoto);
		diet.setPower(1);
		Bitmap narrower = diet.getPreview();
		// At full power the 80-pixel band grows by half to 120, making the photo 240 high. The
		// diet band halves to 40, leaving it 160 wide.
		assertEquals(240, taller.getHeight());
		assertEquals(160, narrower.getWidth());
		for (int i = 0; i < 200; i += 3) {
			for (int j = 0; j < 40; j++) {
				assertEquals(mPhoto.getPixel(i, j), taller.getPixel(i, j));
				// Rows past the band move down by the 40 gained. Checking every second row from
				// 120 covers the rest of the photo in 40 steps.
				assertEquals(mPhoto.getPixel(i, 120 + j * 2), taller.getPixel(i, 160 + j * 2));
				assertEquals(mPhoto.getPixel(j, i), narrower.getPixel(j, i));
				assertEquals(mPhoto.getPixel(120 + j * 2, i), narrower.getPixel(80 + j * 2, i));
			}
		}
	}
}
