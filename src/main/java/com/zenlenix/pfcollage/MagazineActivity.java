package com.zenlenix.pfcollage;

/**
 * Magazine frame editor: position N-1 of MagazineGridActivity is frame N.
 */
public class MagazineActivity extends FrameEditorActivity {

	private static final int[] FRAMES = {
			R.drawable.m_1, R.drawable.m_2, R.drawable.m_3, R.drawable.m_4, R.drawable.m_5,
			R.drawable.m_6, R.drawable.m_7, R.drawable.m_8, R.drawable.m_9, R.drawable.m_10
	};

	@Override
	protected int frameResource() {
		// int_selected_images must be 0 to 9 here; any other value throws
		// ArrayIndexOutOfBoundsException.
		return FRAMES[MagazineGridActivity.int_selected_images];
	}
}
