/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib, not served as a jar): a small working
 * replacement with only the members this project calls. It holds the content, the behind (left)
 * menu and the secondary (right) menu in one FrameLayout. Showing a menu makes its panel visible
 * over the content (no sliding, no animation); showing the content hides both panels.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** Share of the width that an open menu panel takes. */
	private static final float MENU_WIDTH_FRACTION = 0.8f;

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout contentFrame;
	private final View shade;
	private final FrameLayout behindFrame;
	private final FrameLayout secondaryFrame;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int secondaryShadowDrawable;
	private boolean slidingEnabled = true;
	private OnClosedListener onClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		contentFrame = new FrameLayout(context);
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// A dimmed cover over the content while a menu is open; tapping it closes the menu.
		shade = new View(context);
		shade.setBackgroundColor(0x66000000);
		shade.setClickable(true);
		shade.setVisibility(View.GONE);
		shade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		behindFrame = newMenuFrame(context, Gravity.LEFT);
		secondaryFrame = newMenuFrame(context, Gravity.RIGHT);
	}

	private FrameLayout newMenuFrame(Context context, int gravity) {
		FrameLayout frame = new FrameLayout(context);
		frame.setBackgroundColor(Color.WHITE);
		frame.setClickable(true);
		frame.setVisibility(View.GONE);
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		return frame;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int menuWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * MENU_WIDTH_FRACTION);
		behindFrame.getLayoutParams().width = menuWidth;
		secondaryFrame.getLayoutParams().width = menuWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// Views

	public void setContent(View view, ViewGroup.LayoutParams params) {
		contentFrame.removeAllViews();
		if (view != null) {
			detach(view);
			contentFrame.addView(view, params != null ? params
					: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void setMenu(View view) {
		behindFrame.removeAllViews();
		if (view != null) {
			detach(view);
			behindFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			behindFrame.setVisibility(View.GONE);
			updateShade();
		}
	}

	public void setSecondaryMenu(int layoutRes) {
		View view = LayoutInflater.from(getContext()).inflate(layoutRes, secondaryFrame, false);
		setSecondaryMenu(view);
	}

	/** A null view removes the secondary menu (and closes it if it was open). */
	public void setSecondaryMenu(View view) {
		boolean wasShowing = isSecondaryMenuShowing();
		secondaryFrame.removeAllViews();
		if (view != null) {
			detach(view);
			secondaryFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			secondaryFrame.setVisibility(View.GONE);
			updateShade();
			if (wasShowing && onClosedListener != null) {
				onClosedListener.onClosed();
			}
		}
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	// Settings

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalArgumentException("SlidingMenu mode must be LEFT, RIGHT or LEFT_RIGHT");
		}
		this.mode = mode;
		// In RIGHT mode the behind view sits on the right side.
		((LayoutParams) behindFrame.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		if (mode != LEFT_RIGHT && isSecondaryMenuShowing()) {
			showContent();
		}
		requestLayout();
	}

	/** Kept only: this replacement draws no shadow. */
	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadowDrawable = resId;
	}

	/** Kept only: this replacement has no touch sliding, so it changes nothing for toggle() and showMenu(). */
	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setTouchModeAbove(int touchMode) {
		if (touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_NONE) {
			throw new IllegalArgumentException("touch mode must be TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE");
		}
		touchModeAbove = touchMode;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	// Showing and hiding

	/** Shows the behind view; without one there is nothing to show. */
	public void showMenu() {
		if (behindFrame.getChildCount() == 0) {
			return;
		}
		secondaryFrame.setVisibility(View.GONE);
		behindFrame.setVisibility(View.VISIBLE);
		behindFrame.bringToFront();
		updateShade();
	}

	public void showSecondaryMenu() {
		if (mode != LEFT_RIGHT || secondaryFrame.getChildCount() == 0) {
			return;
		}
		behindFrame.setVisibility(View.GONE);
		secondaryFrame.setVisibility(View.VISIBLE);
		secondaryFrame.bringToFront();
		updateShade();
	}

	public void showContent() {
		boolean wasShowing = isMenuShowing();
		behindFrame.setVisibility(View.GONE);
		secondaryFrame.setVisibility(View.GONE);
		updateShade();
		if (wasShowing && onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	public void showContent(boolean animate) {
		showContent();
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** True while either menu is open. */
	public boolean isMenuShowing() {
		return behindFrame.getVisibility() == View.VISIBLE || secondaryFrame.getVisibility() == View.VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return secondaryFrame.getVisibility() == View.VISIBLE;
	}

	private void updateShade() {
		shade.setVisibility(isMenuShowing() ? View.VISIBLE : View.GONE);
	}
}
