/*
 * Draws a horizontal gauge: a red-to-green gradient bar with a dark triangle above it and a thin
 * line through it at the current percent. setPosition clamps the value, updates the accessibility
 * text and asks for a redraw. onSizeChanged builds the gradient for the new width before onDraw
 * paints with barPaint. onDraw works out the marker and bar geometry from the view's current size
 * on each pass.
 */
package com.weltenex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal scale from 0 to 100 %, red at the low end and green at the high end, with a
 * marker at the position set. The position is also the view's content description ("72 %").
 */
public class HorizontalPercentGauge extends View {
	private static final int COLOR_LOW = 0xFFD32F2F;
	private static final int COLOR_MIDDLE = 0xFFFBC02D;
	private static final int COLOR_HIGH = 0xFF388E3C;
	private static final int COLOR_MARKER = 0xFF212121;
	private static final int HEIGHT_DP = 40;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path marker = new Path();
	private final float density;
	private int position = 0;

	public HorizontalPercentGauge(Context context) {
		this(context, null);
	}

	public HorizontalPercentGauge(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalPercentGauge(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		density = context.getResources().getDisplayMetrics().density;
		markerPaint.setColor(COLOR_MARKER);
		setPosition(0);
	}

	/**
	 * The marker's place in percent; values outside 0..100 are held at the ends.
	 */
	public void setPosition(int percent) {
		position = Math.max(0, Math.min(100, percent));
		setContentDescription(position + " %");
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 40 dp of height (120 px at density 3); resolveSize lets an exact spec replace
		// it and an at-most spec cap it, while the width always takes the spec's size.
		int height = resolveSize((int) (HEIGHT_DP * density), heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The gradient is fixed to x from 0 to w, so it has to be rebuilt whenever the width
		// changes; null positions spread the three colours evenly, with yellow at w/2.
		barPaint.setShader(new LinearGradient(0, 0, w, 0, new int[] { COLOR_LOW, COLOR_MIDDLE, COLOR_HIGH }, null,
				Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The top third holds the triangle and the bar fills the rest; the bar is inset by
		// markerSize on each side so the triangle at 0 % or 100 % stays inside the view.
		float markerSize = getHeight() / 3f;
		float left = markerSize;
		float right = getWidth() - markerSize;
		canvas.drawRect(left, markerSize, right, getHeight(), barPaint);
		// With width 300 and height 60, markerSize is 20, the bar runs from 20 to 280, and
		// position 50 puts x at 150.
		float x = left + (right - left) * position / 100f;
		marker.reset();
		marker.moveTo(x - markerSize / 2, 0);
		marker.lineTo(x + markerSize / 2, 0);
		marker.lineTo(x, markerSize);
		marker.close();
		canvas.drawPath(marker, markerPaint);
		// A line about 2 dp wide (density on each side of x) runs down through the bar under the
		// triangle's tip.
		canvas.drawRect(x - density, markerSize, x + density, getHeight(), markerPaint);
	}
}
