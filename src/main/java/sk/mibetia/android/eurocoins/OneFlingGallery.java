package sk.mibetia.android.eurocoins;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

public class OneFlingGallery extends Gallery {

	private float mDeceleration;
	private float mDistanceX;

	public OneFlingGallery(Context context) {
		this(context, null);

	}

	public OneFlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Density is relative to 160 dpi, so this is pixels per inch; density 2.0 gives 320.
		final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
		// gravity in inches per second squared
		mDeceleration = ppi * 386.0878f * ViewConfiguration.getScrollFriction();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		/*
		 * Use the deceleration on the fling (and the remaining distance to move
		 * to its stopping point) to maybe limit the velocity that will be
		 * passed to onFling() that will allow flinging to just one item (the
		 * next view)
		 */
		final float s = getWidth() - Math.abs(mDistanceX);
		// From v² = 2·a·s, the fastest speed that still stops within the remaining distance s.
		// Width 480 dragged 80 leaves s = 400.
		final float max = (float) Math.sqrt(s * mDeceleration * 2);
		// The clamp keeps the fling's direction.
		velocityX = (velocityX > 0) ? Math.min(velocityX, max) : Math.max(velocityX, -max);
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		/*
		 * Keep track of how far we actually drug the view so that we don't have
		 * to move the full width of the view to move to the next/previous view
		 */
		mDistanceX += distanceX;
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		/*
		 * Whenever the user starts to touch the screen a new drag is starting.
		 * Let's reset mDistanceX to the current position.
		 */
		final int action = e.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDistanceX = 0f;
		}
		return super.onTouchEvent(e);
	}
	
}
