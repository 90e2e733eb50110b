package com.weltenex.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.weltenex.R;

/**
 * A sign with the days, hours and minutes between now and a moment (the quit moment), before or
 * after it; it follows the clock each minute. An unknown moment (-1) shows no time.
 */
public class AnalogCountdownSign extends MFTextView {
	private static final long MINUTE = 60 * 1000;
	private long startMillis = -1;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			update();
		}
	};

	public AnalogCountdownSign(Context context, AttributeSet attrs) {
		super(context, attrs);
		update();
	}

	public void setStartDateInMillis(long millis) {
		startMillis = millis;
		update();
	}

	private void update() {
		removeCallbacks(tick);
		if (startMillis == -1) {
			setText(R.string.countdown_sign_unknown);
			return;
		}
		long minutes = Math.abs(System.currentTimeMillis() - startMillis) / MINUTE;
		setText(getContext().getString(R.string.countdown_sign_format, minutes / (24 * 60), minutes / 60 % 24,
				minutes % 60));
		postDelayed(tick, MINUTE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		update();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
