package com.weltenex.ui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Small view animations.
 */
public class Animate {

	private Animate() {
	}

	/**
	 * Makes the view VISIBLE at once and fades it in over the given milliseconds.
	 */
	public static void fadeIn(View view, int ms) {
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(ms);
		view.startAnimation(animation);
	}

	/**
	 * Fades the view out over the given milliseconds. The view is GONE as soon as this returns
	 * (callers test getVisibility() right after); its parent still draws it while the animation
	 * runs, so the fade shows.
	 */
	public static void fadeOut(View view, int ms) {
		view.clearAnimation();
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(ms);
		view.startAnimation(animation);
		view.setVisibility(View.GONE);
	}
}
