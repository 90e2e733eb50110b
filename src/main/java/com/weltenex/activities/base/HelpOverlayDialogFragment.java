/*
 * Builds a translucent dialog without a title, then a full-screen frame with a dark, partly
 * see-through background. A second frame is laid into it across the full width at the bottom,
 * raised by getMarginBottomDp. The subclass puts its content into that second frame. A tap that
 * reaches the outer frame closes the dialog.
 */
package com.weltenex.activities.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A help text laid over the whole screen on a dimmed background; a tap anywhere closes it.
 * Subclasses give the content, placed at the bottom above getMarginBottomDp().
 */
public abstract class HelpOverlayDialogFragment extends DialogFragment {
	protected abstract View onCreateOverlayContentView(LayoutInflater inflater, ViewGroup container);

	public int getMarginBottomDp() {
		return 0;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout overlay = new FrameLayout(getActivity());
		// Alpha 0xB0 is 176 of 255, so the background is black at about 69% opacity.
		overlay.setBackgroundDrawable(new ColorDrawable(Color.argb(0xB0, 0, 0, 0)));
		FrameLayout contentFrame = new FrameLayout(getActivity());
		// The return value is ignored, so the subclass must attach its view to the container
		// itself.
		onCreateOverlayContentView(inflater, contentFrame);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		// The margin is converted from dp to pixels: at density 2.0, a margin of 24 dp becomes 48
		// px.
		lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getMarginBottomDp(),
				getResources().getDisplayMetrics());
		overlay.addView(contentFrame, lp);
		// Taps that the content does not handle itself reach this frame and close the overlay.
		overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return overlay;
	}
}
