package com.weltenex.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.weltenex.R;

/**
 * Shows the smileys (the &lt;img&gt; tags) of a comment's HTML as a smiley the size of a line of
 * text.
 */
public class SmileyImageGetter implements Html.ImageGetter {
	private static final int SIZE_DP = 18;

	private final Context context;

	public SmileyImageGetter(Context context) {
		this.context = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable smiley = context.getResources().getDrawable(R.drawable.smiley);
		int size = Math.round(SIZE_DP * context.getResources().getDisplayMetrics().density);
		smiley.setBounds(0, 0, size, size);
		return smiley;
	}
}
