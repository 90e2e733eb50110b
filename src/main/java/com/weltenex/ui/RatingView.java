/*
 * Draws a rating as a number in a filled circle with a thin dark border, centred in the view. It
 * is made in code with the bubble colour, usually through insertNewInto, which makes it fill a
 * FrameLayout. setRating stores the value and asks for a redraw.
 */
package com.weltenex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.view.View;

import java.util.Locale;

/**
 * The average rating of a list row as a number in a round bubble; nothing shows while the record
 * has no rating.
 */
public class RatingView extends View {
	private static final int TEXT_COLOR = 0xFF212121;

	private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float rating = 0;

	public RatingView(Context context, int backgroundColor) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		bubblePaint.setColor(backgroundColor);
		borderPaint.setColor(TEXT_COLOR);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(density);
		textPaint.setColor(TEXT_COLOR);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(11 * density);
	}

	/**
	 * Adds a rating view that fills the frame.
	 */
	public static RatingView insertNewInto(FrameLayout parent, int backgroundColor) {
		RatingView view = new RatingView(parent.getContext(), backgroundColor);
		parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	public void setRating(float rating) {
		this.rating = rating;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A rating of zero or below draws nothing, so the row shows no bubble.
		if (rating <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Shrinks the radius by the stroke width so the border, half of which lies outside the
		// radius, stays inside the smaller side.
		float radius = Math.min(cx, cy) - borderPaint.getStrokeWidth();
		canvas.drawCircle(cx, cy, radius, bubblePaint);
		canvas.drawCircle(cx, cy, radius, borderPaint);
		// ascent is negative and descent positive, so subtracting their mean moves the baseline
		// down until the text's middle sits at cy.
		float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
		// The Danish locale prints one decimal with a comma, so 3.5 shows as "3,5".
		canvas.drawText(String.format(new Locale("da", "DK"), "%.1f", rating), cx, baseline, textPaint);
	}
}
