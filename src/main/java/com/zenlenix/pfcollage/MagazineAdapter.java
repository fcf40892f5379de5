package com.zenlenix.pfcollage;

import android.content.Context;

/**
 * Supplies the magazine frame thumbnails to a grid, as ValentineAdapter does for its own.
 */
public class MagazineAdapter extends ValentineAdapter {
	public MagazineAdapter(Context c) {
		super(c);
		// Set after super(c), replacing the parent's thumbnails. Entry N-1 must show the same
		// frame as entry N-1 of MagazineActivity's FRAMES.
		mThumbIds = new Integer[]{
				R.drawable.m_1s, R.drawable.m_2s, R.drawable.m_3s, R.drawable.m_4s, R.drawable.m_5s,
				R.drawable.m_6s, R.drawable.m_7s, R.drawable.m_8s, R.drawable.m_9s, R.drawable.m_10s
		};
	}
}
