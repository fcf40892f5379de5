/*
 * Shows a list of CustomGallery items as square, centre-cropped thumbnails whose background marks
 * the selected ones. The list is held by reference, not copied, so a caller that changes it must
 * call notifyDataSetChanged. decodeFile is also used by GallerySelection to read photos at collage
 * size.
 */
package com.zenlenix.pfcollage.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenlenix.pfcollage.R;

import java.util.ArrayList;

/**
 * Thumbnails of CustomGallery items for a grid; a selected item shows the selected background.
 */
public class GalleryAdapter extends BaseAdapter {
	/**
	 * Serves both as the cell size in pixels and as the smallest side decodeFile keeps, so
	 * thumbnails are decoded no smaller than they are shown.
	 */
	private static final int THUMB_SIZE = 150;

	private Context mContext;
	private ArrayList<CustomGallery> data;

	public GalleryAdapter(Context c, ArrayList<CustomGallery> data) {
		mContext = c;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already has its size, scale type and padding, so only a newly made view
		// is set up; picture and background are set every time because a recycled view may still
		// show another item.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(THUMB_SIZE, THUMB_SIZE));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(6, 6, 6, 6);
		}
		CustomGallery item = data.get(position);
		// The file is decoded again each time a view is bound; nothing is cached between calls.
		imageView.setImageBitmap(decodeFile(item.sdcardPath, THUMB_SIZE));
		imageView.setBackgroundResource(item.isSelected ? R.drawable.selectedbg : R.drawable.btn_bg);
		return imageView;
	}

	/**
	 * Decodes the picture at path, shrunk by a power of two while both sides stay at least
	 * reqSize; null when it is no picture.
	 */
	public static Bitmap decodeFile(String path, int reqSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills outWidth and outHeight without allocating pixels, so the sample
		// size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Example with reqSize 150 and a 4000x3000 photo: factors 2, 4, 8 and 16 pass (250x187 at
		// 16), 32 would give 125x93, so inSampleSize stays 16.
		while (options.outWidth / (options.inSampleSize * 2) >= reqSize && options.outHeight / (options.inSampleSize * 2) >= reqSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
