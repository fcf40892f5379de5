/*
 * Loads the device's photo paths from MediaStore into a list shared with a GalleryAdapter grid,
 * where taps toggle selection. Done gathers the selected paths and hands them to a background task
 * that draws them into a grid collage of about 1200 pixels square and saves it as a JPEG. Once the
 * save succeeds the grid and button are hidden and the collage is shown in their place; if it
 * fails the selection stays on screen.
 */
package com.zenlenix.pfcollage.collage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenlenix.pfcollage.R;
import com.zenlenix.pfcollage.library.Toaster;
import com.zenlenix.pfcollage.library.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's photos, lets the user select several, and saves them as one collage
 * picture in Pictures/PFCollage.
 */
public class GallerySelection extends Activity {
	private static final String IMAGE_DIRECTORY_NAME = "PFCollage";
	/**
	 * Target side of the collage; integer division by the column and row counts can make the
	 * result a few pixels smaller.
	 */
	private static final int COLLAGE_SIZE = 1200;

	private GridView grid;
	private Button btn_done;
	private ImageView img_collage;
	private GalleryAdapter adapter;
	/**
	 * The adapter holds this same list, so rows added here or flags toggled on its items show up
	 * after notifyDataSetChanged.
	 */
	private ArrayList<CustomGallery> list_gallery = new ArrayList<CustomGallery>();
	private ProgressDialog progress_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_selection);

		img_collage = (ImageView) findViewById(R.id.img_collage);
		grid = (GridView) findViewById(R.id.grid);
		adapter = new GalleryAdapter(this, list_gallery);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				CustomGallery item = list_gallery.get(position);
				// Tapping a photo again removes it from the selection.
				item.isSelected = !item.isSelected;
				adapter.notifyDataSetChanged();
			}
		});

		btn_done = (Button) findViewById(R.id.btn_done);
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paths are gathered in gallery order, not in the order they were tapped, and that
				// order decides each photo's cell.
				ArrayList<String> paths = new ArrayList<String>();
				for (CustomGallery item : list_gallery) {
					if (item.isSelected) {
						paths.add(item.sdcardPath);
					}
				}
				if (paths.isEmpty()) {
					Toaster.make(GallerySelection.this, "Select at least one photo.");
				} else {
					new CollageAsync().execute(paths);
				}
			}
		});

		progress_dialog = new ProgressDialog(this);
		progress_dialog.setMessage("Please wait...");
		progress_dialog.setCancelable(false);

		loadGallery();
	}

	/**
	 * Reads the device's photos from MediaStore, newest first.
	 */
	private void loadGallery() {
		// Sorted by DATE_ADDED descending, so the most recently added photos come first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			CustomGallery item = new CustomGallery();
			item.sdcardPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			list_gallery.add(item);
		}
		cursor.close();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Draws the photos into an even grid of cells, each centre-cropped to fill its cell.
	 */
	static Bitmap makeCollage(ArrayList<String> paths) {
		// Example: 2 photos give 2 columns and 1 row, cells 600x1200; 5 photos give 3 columns and
		// 2 rows, cells 400x600.
		int cols = (int) Math.ceil(Math.sqrt(paths.size()));
		int rows = (paths.size() + cols - 1) / cols;
		int cell_width = COLLAGE_SIZE / cols;
		int cell_height = COLLAGE_SIZE / rows;
		// Example: 50 photos give 8 columns and 7 rows, cells 150x171, so the bitmap is 1200x1197.
		Bitmap collage = Bitmap.createBitmap(cell_width * cols, cell_height * rows, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(collage);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		for (int i = 0; i < paths.size(); i++) {
			// Requesting the larger cell side keeps both sides of the decoded photo at least that
			// big, so the crop below is not upscaled from a tiny sample.
			Bitmap photo = GalleryAdapter.decodeFile(paths.get(i), Math.max(cell_width, cell_height));
			if (photo == null) {
				// An undecodable path leaves its cell white.
				continue;
			}
			// Taking the larger ratio makes the photo cover the whole cell. Example: a 300x200
			// photo into a 600x1200 cell scales by 6, so a 100x200 source strip starting at x 100
			// is used.
			float scale = Math.max((float) cell_width / photo.getWidth(), (float) cell_height / photo.getHeight());
			int src_width = Math.round(cell_width / scale);
			int src_height = Math.round(cell_height / scale);
			int left = (photo.getWidth() - src_width) / 2;
			int top = (photo.getHeight() - src_height) / 2;
			// Cells are filled row by row: with 3 columns, photo 4 lands in column 1 of row 1.
			int x = (i % cols) * cell_width;
			int y = (i / cols) * cell_height;
			canvas.drawBitmap(photo, new Rect(left, top, left + src_width, top + src_height),
					new Rect(x, y, x + cell_width, y + cell_height), paint);
		}
		return collage;
	}

	private class CollageAsync extends AsyncTask<ArrayList<String>, Void, Bitmap> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs only after the
		 * background step has finished.
		 */
		private File file;

		@Override
		protected void onPreExecute() {
			progress_dialog.show();
		}

		@Override
		protected Bitmap doInBackground(ArrayList<String>... params) {
			Bitmap collage = makeCollage(params[0]);
			file = Utility.saveBitmap(collage, IMAGE_DIRECTORY_NAME);
			return collage;
		}

		@Override
		protected void onPostExecute(Bitmap collage) {
			progress_dialog.dismiss();
			// On failure the grid and selection stay as they were, so Done can be pressed again.
			if (file == null) {
				Toaster.make(GallerySelection.this, "Could not save the collage.");
				return;
			}
			grid.setVisibility(View.GONE);
			btn_done.setVisibility(View.GONE);
			img_collage.setImageBitmap(collage);
			img_collage.setVisibility(View.VISIBLE);
			Toaster.make(GallerySelection.this, "Saved to " + file.getPath());
		}
	}
}
