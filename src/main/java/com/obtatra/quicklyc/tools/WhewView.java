package com.obtatra.quicklyc.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Circles that spread out from the centre and fade, while a key's sound is playing.
 */
public class WhewView extends View {
	private static final int STEP = 4;
	private static final int SPACING = 60;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<Integer> radii = new ArrayList<Integer>();
	private boolean isStarting = false;

	public WhewView(Context context) {
		super(context);
	}

	public WhewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start() {
		isStarting = true;
		invalidate();
	}

	public void stop() {
		isStarting = false;
		radii.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isStarting) {
			return;
		}
		int max = Math.min(getWidth(), getHeight()) / 2;
		if (radii.isEmpty() || radii.get(radii.size() - 1) >= SPACING) {
			radii.add(0);
		}
		for (int i = radii.size() - 1; i >= 0; i--) {
			int radius = radii.get(i);
			if (radius > max) {
				radii.remove(i);
				continue;
			}
			paint.setColor(0xFF1E88E5);
			paint.setAlpha(max == 0 ? 0 : 255 * (max - radius) / max);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
			radii.set(i, radius + STEP);
		}
		postInvalidateDelayed(40);
	}
}
