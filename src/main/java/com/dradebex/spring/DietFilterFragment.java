/*
 * The stretch screen with its band across the width, which StretchFilter narrows.
 */
package com.dradebex.spring;

public class DietFilterFragment extends StretchFilterFragment {
	@Override
	protected boolean isHorizontal() {
		return true;
	}
}
