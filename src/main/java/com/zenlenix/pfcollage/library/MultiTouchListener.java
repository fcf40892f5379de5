package com.zenlenix.pfcollage.library;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger, and scales and rotates it with two. Used for the
 * stickers and the text overlay.
 */
public class MultiTouchListener implements View.OnTouchListener {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private int int_mode = NONE;
	private float float_last_x, float_last_y;
	private float float_start_distance, float_start_angle, float_start_scale, float_start_rotation;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates, because translating the view moves its own coordinate
				// frame under the finger.
				float_last_x = event.getRawX();
				float_last_y = event.getRawY();
				int_mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Pointer positions are in the view's own (scaled and rotated) coordinates, so the
				// view's scale and rotation are added back to get screen distance and angle.
				float_start_distance = distance(event) * view.getScaleX();
				float_start_angle = angle(event) + view.getRotation();
				float_start_scale = view.getScaleX();
				float_start_rotation = view.getRotation();
				// Zoom only with a non-zero start distance, since it divides the scale later.
				int_mode = float_start_distance > 0 ? ZOOM : NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (int_mode == DRAG) {
					view.setTranslationX(view.getTranslationX() + event.getRawX() - float_last_x);
					view.setTranslationY(view.getTranslationY() + event.getRawY() - float_last_y);
					float_last_x = event.getRawX();
					float_last_y = event.getRawY();
				} else if (int_mode == ZOOM && event.getPointerCount() >= 2) {
					// The scale follows the screen distance. At start scale 1, fingers moving from
					// 100 to 150 screen pixels apart give 1.5.
					float scale = float_start_scale * distance(event) * view.getScaleX() / float_start_distance;
					float rotation = float_start_rotation + angle(event) + view.getRotation() - float_start_angle;
					view.setScaleX(scale);
					view.setScaleY(scale);
					view.setRotation(rotation);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting any finger ends the gesture. A remaining finger does not drag until the
				// next ACTION_DOWN.
				int_mode = NONE;
				break;
		}
		// Consumes every event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * The distance between the first two pointers, in the view's own coordinates.
	 */
	static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	private static float angle(MotionEvent event) {
		// Angle in degrees of the line from pointer 0 to pointer 1. Only its change is used.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
