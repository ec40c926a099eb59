/*
 * Draws the markers in onDraw from the two values that setSize and setPosition only store.
 */
package sk.mibetia.android.eurocoins;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A strip under the gallery with one marker per coin; the marker of the current coin is
 * highlighted.
 */
public class GalleryNavigator extends View {

	private int size;
	private int position;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GalleryNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no coins nothing is drawn, which also keeps the width from being divided by zero.
		if (size == 0) {
			return;
		}
		// Each coin gets an equal slot. At width 300, size 10 and height 60, step is 30 and radius
		// is 10, so the current marker is drawn in orange at radius 15, centred at x = 30·position
		// + 15. A position outside 0..size-1 highlights none.
		float step = (float) getWidth() / size;
		float radius = Math.min(step, getHeight()) / 3;
		for (int i = 0; i < size; i++) {
			paint.setColor(i == position ? Color.rgb(255, 140, 0) : Color.GRAY);
			canvas.drawCircle(step * i + step / 2, getHeight() / 2f, i == position ? radius * 1.5f : radius, paint);
		}
	}
}
