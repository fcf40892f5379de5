/*
 * Gives the shared frame editor its Valentine frame by looking up the drawable at the position the
 * Valentine grid stored in its static field.
 */
package com.zenlenix.pfcollage;

/**
 * Valentine frame editor: position N-1 of ValentineGridActivity is frame N.
 */
public class ValentineActivity extends FrameEditorActivity {

	private static final int[] FRAMES = {
			R.drawable.v_1, R.drawable.v_2, R.drawable.v_3, R.drawable.v_4, R.drawable.v_5,
			R.drawable.v_6, R.drawable.v_7, R.drawable.v_8, R.drawable.v_9, R.drawable.v_10,
			R.drawable.v_11, R.drawable.v_12, R.drawable.v_13, R.drawable.v_14, R.drawable.v_15,
			R.drawable.v_16, R.drawable.v_17, R.drawable.v_18, R.drawable.v_19, R.drawable.v_20,
			R.drawable.v_21, R.drawable.v_22, R.drawable.v_23, R.drawable.v_24, R.drawable.v_25,
			R.drawable.v_26, R.drawable.v_27, R.drawable.v_28, R.drawable.v_29, R.drawable.v_30
	};

	@Override
	protected int frameResource() {
		// The stored position must lie in 0..29, the table's range; any other value throws
		// ArrayIndexOutOfBoundsException.
		return FRAMES[ValentineGridActivity.int_selected_images];
	}
}
