package com.weltenex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weltenex.R;

import org.joda.time.DateTime;

/**
 * A sign counting down to a time: days, hours, minutes and seconds left, ticking each second
 * while shown, and zero once the time has come.
 */
public class AnalogCountdownSign2 extends TextView {
	private DateTime target;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			update();
			postDelayed(this, 1000);
		}
	};

	public AnalogCountdownSign2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTime(DateTime target) {
		this.target = target;
		update();
	}

	private void update() {
		if (target == null) {
			return;
		}
		long seconds = Math.max(0, target.getMillis() - System.currentTimeMillis()) / 1000;
		setText(getContext().getString(R.string.countdown_format, seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60,
				seconds % 60));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(tick);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
