package com.zenlenix.pfcollage;

import android.content.Context;

/**
 * Supplies the hoarding frame thumbnails to a grid, as ValentineAdapter does for its own.
 */
public class HoardingAdapter extends ValentineAdapter {
	public HoardingAdapter(Context c) {
		super(c);
		// Set after super(c), replacing the parent's thumbnails. Entry N-1 must show the same
		// frame as entry N-1 of HoardingActivity's FRAMES.
		mThumbIds = new Integer[]{
				R.drawable.h_1s, R.drawable.h_2s, R.drawable.h_3s, R.drawable.h_4s, R.drawable.h_5s,
				R.drawable.h_6s, R.drawable.h_7s, R.drawable.h_8s, R.drawable.h_9s, R.drawable.h_10s
		};
	}
}
