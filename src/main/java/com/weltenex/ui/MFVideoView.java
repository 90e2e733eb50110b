package com.weltenex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The app's video view. Used in layouts by its full class name; it behaves as a plain VideoView.
 */
public class MFVideoView extends VideoView {

	public MFVideoView(Context context) {
		super(context);
	}

	public MFVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MFVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
