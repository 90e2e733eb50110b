/*
 * Base for activities guarded by the PIN lock. Pausing records a shared timestamp and, if the
 * activity is not resumed within 500 ms, covers the screen with frontHider; resuming after more
 * than LOCK_INTERVAL launches PinLockActivity. Every live instance also listens on the default
 * EventBus and finishes when a CloseAllActivitiesMessage is posted.
 */
package com.weltenex.activities.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.weltenex.WelteNexApplication;
import com.weltenex.config.ApplicationConfiguration;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MFPinLockActivityBase extends SlidingFragmentActivity {

	public EventBus bus = EventBus.getDefault();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so only instances that are created and
		// not yet destroyed receive the close message.
		bus.register(this);

	}

	@Override
	public void onDestroy() {
		bus.unregister(this);
		super.onDestroy();
	}

	@SuppressWarnings("UnusedDeclaration")
	@Subscribe
	public void onEvent(CloseAllActivitiesMessage message) {
		finish();
	}

	public static class CloseAllActivitiesMessage {

	}

	/**
	 * setTimeLock(false) keeps onResume from launching the PIN screen, however much time has
	 * passed.
	 */
	boolean doTimeLock = true;

	public void setTimeLock(boolean status) {
		doTimeLock = status;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);


	}

	@Override
	public void onPause() {
		super.onPause();
		boolean isActive = ApplicationConfiguration.getBoolean("pinlock_pincode_weltenex_is_activated_for_project", false);
		if(isActive) {
			// store current time in MS to compare later!
			WelteNexApplication.PAUSE_TIMESTAMP = System.currentTimeMillis();
			if(frontHider != null) {
				resumed = false;
				Handler handler = new Handler();
				// If onResume has not run within 500 ms, frontHider is filled with an opaque
				// colour that hides the content.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(resumed == false) {
							frontHider.setBackgroundColor(Color.parseColor("#2979b4"));
						}
					}
				}, 500L);
			}
		}
	}

	View frontHider;
	boolean resumed = true;
	boolean isLocking = false;

	public boolean getIsLocking() {
		return isLocking;
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean isActive = ApplicationConfiguration.getBoolean("pinlock_pincode_weltenex_is_activated_for_project", false);
		if(isActive) {
			resumed = true;
			// For example, with LOCK_INTERVAL L, a resume L + 1 ms after the last pause locks,
			// while one at exactly L does not; a zero timestamp always locks.
			if(doTimeLock && ((System.currentTimeMillis() - WelteNexApplication.PAUSE_TIMESTAMP) > WelteNexApplication.LOCK_INTERVAL || WelteNexApplication.PAUSE_TIMESTAMP == 0)) {
				// show login dialog!
				isLocking = true;
				Intent i = new Intent(MFPinLockActivityBase.this, PinLockActivity.class);
				startActivity(i);
			} else {
				isLocking = false;
				// reset alpha
				if(frontHider != null) {
					frontHider.setBackgroundColor(Color.parseColor("#00000000"));
					// Returning false lets touches reach the views below the now transparent
					// cover.
					frontHider.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
				}

			}
		}
	}

}
