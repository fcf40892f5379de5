/*
 * Supplies the frame thumbnails to a grid: the count and each item come straight from the
 * mThumbIds drawable array, and each row view is an ImageView showing the resource at that
 * position.
 */
package com.zenlenix.pfcollage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ValentineAdapter extends BaseAdapter {
	private Context mContext;
	public ValentineAdapter(Context c) {
		mContext = c;
	}
	
	public int getCount() {
		// With 30 entries the grid positions run 0 to 29, and that position is what the grid
		// activity stores when a cell is tapped.
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return mThumbIds[position];
	}

	public long getItemId(int position) {
		// Every item reports id 0, so callers must identify a frame by position, not by id.
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call allocates a new ImageView.
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}

	// references to our images
	public Integer[] mThumbIds = {
			R.drawable.v_1s, R.drawable.v_2s,
			 R.drawable.v_3s, R.drawable.v_4s,
			 R.drawable.v_5s, R.drawable.v_6s,
			 R.drawable.v_7s, R.drawable.v_8s,
			 R.drawable.v_9s, R.drawable.v_10s,
			 R.drawable.v_11s, R.drawable.v_12s,
			 R.drawable.v_13s, R.drawable.v_14s,
			 R.drawable.v_15s, R.drawable.v_16s,
			 R.drawable.v_17s, R.drawable.v_18s,
			 R.drawable.v_19s, R.drawable.v_20s,
			 R.drawable.v_21s, R.drawable.v_22s,
			 R.drawable.v_23s, R.drawable.v_24s,
			 R.drawable.v_25s, R.drawable.v_26s,
			 R.drawable.v_27s, R.drawable.v_28s,
			 R.drawable.v_29s, R.drawable.v_30s
	};
}
