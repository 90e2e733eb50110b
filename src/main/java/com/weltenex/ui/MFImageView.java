package com.weltenex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's image view. Used in layouts by its full class name; it behaves as a plain ImageView.
 */
public class MFImageView extends ImageView {

	public MFImageView(Context context) {
		super(context);
	}

	public MFImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MFImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
