/*
 * Groups two one-method callbacks: one for a finished task and one for a finished animation.
 */
package com.dradebex.spring.widget;

public class MyListeners {
	public interface OnCallBackListener {
		void onComplete();
	}

	public interface OnAnimationCompleteListener {
		void onAnimationComplete();
	}
}
