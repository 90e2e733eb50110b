/*
 * Draws an int array as equal-width bars scaled to the largest value, keeping a text description
 * as its content description. setValues replaces both and repaints; onMeasure asks for 160 dp of
 * height.
 */
package com.weltenex.modules.maal_og_status;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar graph of values, one bar per value from left to right, scaled to the largest. What it
 * shows is also its content description.
 */
public class StatusGraphView extends View {
	private static final int HEIGHT_DP = 160;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int[] values = new int[0];

	public StatusGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF388E3C);
	}

	public void setValues(int[] values, String description) {
		this.values = values;
		setContentDescription(description);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 160 dp in pixels, e.g. 320 px at density 2, is the wanted height; resolveSize lets an
		// exact or smaller parent size win.
		int height = resolveSize((int) (HEIGHT_DP * getResources().getDisplayMetrics().density), heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Starting at 1 keeps the divisor above zero when every value is 0 or the array is empty.
		int max = 1;
		for (int value : values) {
			max = Math.max(max, value);
		}
		float width = getWidth() / (float) Math.max(values.length, 1);
		for (int i = 0; i < values.length; i++) {
			// Each slot leaves width/8 empty on each side; e.g. width 300 with 30 values gives 10
			// px slots and a bar from 1.25 to 8.75, and value 5 of max 10 in a 160 px view has its
			// top at y 80.
			canvas.drawRect(i * width + width / 8, getHeight() - getHeight() * values[i] / (float) max,
					(i + 1) * width - width / 8, getHeight(), paint);
		}
	}
}
