package com.weltenex.modules.tests.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A bar that shows how far the user has come through the steps of a quiz or test: step 0 is the
 * start, step getStepCount()-1 the end.
 */
public abstract class QuizProgressBar extends View {

	/**
	 * Makes the bar that a screen shows.
	 */
	public interface Factory {
		QuizProgressBar create(Context context);
	}

	public QuizProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract int getCurrentStep();

	public abstract void setCurrentStep(int currentStep);

	public abstract int getStepCount();

	public abstract void setStepCount(int stepCount);

	/**
	 * Adds a new bar that fills the width of the container, and returns it.
	 */
	public static QuizProgressBar insertNewInto(FrameLayout container) {
		QuizProgressBar bar = DefaultQuizProgressBar.FACTORY.create(container.getContext());
		container.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return bar;
	}
}
