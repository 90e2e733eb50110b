/*
 * Draws five stars in a row and fills the first ones up to the rating. setRating clamps the value,
 * updates the accessibility text and asks for a redraw. onMeasure asks for five 32 dp squares.
 * onDraw fits the squares into the actual size and centres the row. drawStar rebuilds one shared
 * path for each star.
 */
package com.weltenex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars of which the first "rating" are filled. The rating is also the view's
 * content description ("3/5").
 */
public class StarRatingView extends View {
	private static final int STAR_COUNT = 5;
	private static final int COLOR_ON = 0xFFFFB300;
	private static final int COLOR_OFF = 0xFFBDBDBD;
	private static final int STAR_SIZE_DP = 32;

	private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();
	private final float density;
	private int rating = 0;

	public StarRatingView(Context context) {
		this(context, null);
	}

	public StarRatingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StarRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		density = context.getResources().getDisplayMetrics().density;
		onPaint.setColor(COLOR_ON);
		offPaint.setColor(COLOR_OFF);
		setRating(0);
	}

	/**
	 * The number of filled stars, held within 0..5.
	 */
	public void setRating(int rating) {
		this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
		setContentDescription(this.rating + "/" + STAR_COUNT);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (STAR_SIZE_DP * density);
		setMeasuredDimension(resolveSize(size * STAR_COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each star gets a square cell as large as both the height and a fifth of the width allow;
		// at 300 by 40 px the cell is 40 and the row starts at (300 - 200) / 2 = 50.
		float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
		float left = (getWidth() - size * STAR_COUNT) / 2;
		for (int i = 0; i < STAR_COUNT; i++) {
			// A radius of 0.45 of the cell leaves a small gap between stars; stars whose index is
			// below rating get onPaint, so rating 3 fills the first three.
			drawStar(canvas, left + size * (i + 0.5f), getHeight() / 2f, size * 0.45f, i < rating ? onPaint : offPaint);
		}
	}

	private void drawStar(Canvas canvas, float cx, float cy, float radius, Paint paint) {
		// The one path is reset on each call, so each star is drawn from new points only.
		star.reset();
		for (int i = 0; i < 10; i++) {
			// Ten points 36° apart, starting at -90° so the first tip points straight up; even
			// points lie on the outer radius and odd ones at 0.4 of it, forming the inner corners.
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float r = i % 2 == 0 ? radius : radius * 0.4f;
			float x = cx + (float) (r * Math.cos(angle));
			float y = cy + (float) (r * Math.sin(angle));
			if (i == 0) {
				star.moveTo(x, y);
			} else {
				star.lineTo(x, y);
			}
		}
		star.close();
		canvas.drawPath(star, paint);
	}
}
