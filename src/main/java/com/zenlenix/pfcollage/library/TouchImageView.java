/*
 * Keeps the picture's placement in a single Matrix: fitImage resets it to a centred fit whenever
 * the picture or the view size changes, and touch events then add pans and pinch zooms on top of
 * it. One finger drags, a second finger switches to zooming about the fingers' midpoint, and
 * lifting any finger ends the gesture until a new first touch.
 */
package com.zenlenix.pfcollage.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose picture is fitted into the view, then pans with one finger and zooms with
 * two.
 */
public class TouchImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private final Matrix matrix = new Matrix();
	private int int_mode = NONE;
	private float float_last_x, float_last_y, float_last_distance;

	public TouchImageView(Context context) {
		super(context);
		// setImageMatrix only affects drawing in MATRIX scale type, so both constructors set it.
		setScaleType(ScaleType.MATRIX);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Before layout the view's size is 0 and fitImage returns early; onSizeChanged fits the
		// picture once the size is known.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the whole picture to fit inside the view and centres it.
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
				(float) getHeight() / drawable.getIntrinsicHeight());
		// setScale replaces the whole matrix, discarding any earlier pan or zoom. Example: an
		// 800x600 picture in a 1000x800 view scales by 1.25 to 1000x750 and is moved down by 25.
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2,
				(getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				float_last_x = event.getX();
				float_last_y = event.getY();
				int_mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				float_last_distance = MultiTouchListener.distance(event);
				// Two pointers at the same spot give distance 0, which would be divided by later,
				// so no zoom starts.
				int_mode = float_last_distance > 0 ? ZOOM : NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (int_mode == DRAG) {
					matrix.postTranslate(event.getX() - float_last_x, event.getY() - float_last_y);
					float_last_x = event.getX();
					float_last_y = event.getY();
				} else if (int_mode == ZOOM && event.getPointerCount() >= 2) {
					float distance = MultiTouchListener.distance(event);
					// The factor is taken against the previous move, not the gesture's start, so
					// successive moves multiply: 100 to 120 to 150 pixels gives 1.2 then 1.25, 1.5
					// in all.
					float factor = distance / float_last_distance;
					matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					float_last_distance = distance;
				}
				setImageMatrix(matrix);
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// After any finger lifts the remaining finger no longer pans; panning resumes only
				// with a fresh ACTION_DOWN.
				int_mode = NONE;
				break;
		}
		// Returning true claims the whole gesture so the following move and up events reach this
		// view.
		return true;
	}
}
