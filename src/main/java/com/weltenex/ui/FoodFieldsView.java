package com.weltenex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The diet fields of a dish as a bar: one block (as wide as the bar is high) per field, in the
 * field's colour (blue, green, red, purple, yellow); a part of a field is a part of a block. The
 * blocks shrink when they do not fit.
 */
public class FoodFieldsView extends View {
	private static final int[] COLORS = { Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x43, 0xA0, 0x47),
			Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0x8E, 0x24, 0xAA), Color.rgb(0xFD, 0xD8, 0x35) };

	private final Paint paint = new Paint();
	private final double[] values = new double[COLORS.length];

	public FoodFieldsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The fields of one portion of each colour, shown for the given number of portions.
	 */
	public void setValues(double blue, double green, double red, double purple, double yellow, int portions) {
		values[0] = blue * portions;
		values[1] = green * portions;
		values[2] = red * portions;
		values[3] = purple * portions;
		values[4] = yellow * portions;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double total = 0;
		for (double value : values) {
			total += value;
		}
		float block = total == 0 ? 0 : (float) Math.min(getHeight(), getWidth() / total);
		float x = 0;
		for (int i = 0; i < values.length; i++) {
			float width = (float) (values[i] * block);
			paint.setColor(COLORS[i]);
			canvas.drawRect(x, 0, x + width, getHeight(), paint);
			x += width;
		}
	}
}
