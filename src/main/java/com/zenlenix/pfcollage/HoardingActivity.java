package com.zenlenix.pfcollage;

/**
 * Hoarding frame editor: position N-1 of HoardingGridActivity is frame N.
 */
public class HoardingActivity extends FrameEditorActivity {

	private static final int[] FRAMES = {
			R.drawable.h_1, R.drawable.h_2, R.drawable.h_3, R.drawable.h_4, R.drawable.h_5,
			R.drawable.h_6, R.drawable.h_7, R.drawable.h_8, R.drawable.h_9, R.drawable.h_10
	};

	@Override
	protected int frameResource() {
		// int_selected_images must be 0 to 9 here; any other value throws
		// ArrayIndexOutOfBoundsException.
		return FRAMES[HoardingGridActivity.int_selected_images];
	}
}
