package com.weltenex.modules.tests.ui;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.weltenex.ui.MFTextView;

import java.util.Locale;

/**
 * The clock of a self test, shown as minutes and seconds. It counts up from zero, or down from
 * the test's time (in seconds); a countdown stops by itself at zero, a count-up at the test's time
 * when one is given. Stopping tells the listener how long the timer ran.
 */
public class TestDigSelvTimerView extends MFTextView {
	private static final long TICK_MILLIS = 200;

	public interface TimerViewListener {
		void timerStopped(long elapsedMillis);

		void timerStarted(boolean countdown);
	}

	private final Handler handler = new Handler();
	private TimerViewListener listener;
	private boolean countdown;
	private long limitMillis;
	private long startMillis;
	private boolean running = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			long elapsed = SystemClock.elapsedRealtime() - startMillis;
			if (limitMillis > 0 && elapsed >= limitMillis) {
				stop();
				return;
			}
			show(elapsed);
			handler.postDelayed(this, TICK_MILLIS);
		}
	};

	public TestDigSelvTimerView(Context context) {
		super(context);
	}

	public TestDigSelvTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TestDigSelvTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Starts the timer; defaultTime is in seconds (0 = no limit, for a count-up only).
	 */
	public void start(TimerViewListener listener, boolean countdown, int defaultTime) {
		handler.removeCallbacks(tick);
		this.listener = listener;
		this.countdown = countdown;
		limitMillis = Math.max(0, defaultTime) * 1000L;
		startMillis = SystemClock.elapsedRealtime();
		running = true;
		show(0);
		listener.timerStarted(countdown);
		handler.postDelayed(tick, TICK_MILLIS);
	}

	/**
	 * Stops a running timer and reports the time it ran; does nothing when it is not running.
	 */
	public void stop() {
		if (!running) {
			return;
		}
		running = false;
		handler.removeCallbacks(tick);
		long elapsed = SystemClock.elapsedRealtime() - startMillis;
		if (limitMillis > 0) {
			elapsed = Math.min(elapsed, limitMillis);
		}
		show(elapsed);
		listener.timerStopped(elapsed);
	}

	private void show(long elapsedMillis) {
		long shown = countdown ? Math.max(0, limitMillis - elapsedMillis) : elapsedMillis;
		// A countdown rounds up, so it shows 0:00 only when the time is up.
		long seconds = countdown ? (shown + 999) / 1000 : shown / 1000;
		setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
	}
}
