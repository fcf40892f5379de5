/*
 * Lists the .jpg files of two folders under the public Pictures directory, sorts them by
 * modification time and shows them through a GalleryAdapter grid under a title in a bundled font.
 * It reads the disk once, in onCreate, so pictures saved later appear only when the screen is
 * created again.
 */
package com.zenlenix.pfcollage;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.zenlenix.pfcollage.collage.CustomGallery;
import com.zenlenix.pfcollage.collage.GalleryAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Gallery of the pictures that the editors and the collage saved, newest first.
 */
public class MainActivity extends Activity {

	/**
	 * Folders are read in this order, but the later sort by time decides the final order, so files
	 * of both folders end up interleaved.
	 */
	private static final String[] IMAGE_DIRECTORY_NAMES = {"PFCollage", "YouCamera"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);

		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("My Pictures");
		text_title.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts_res/f7.ttf"));

		ArrayList<File> files = new ArrayList<File>();
		for (String directory : IMAGE_DIRECTORY_NAMES) {
			// listFiles gives null when the folder does not exist yet, as before anything has been
			// saved; such a folder is skipped rather than failing.
			File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), directory).listFiles();
			if (saved == null) {
				continue;
			}
			for (File file : saved) {
				if (file.getName().endsWith(".jpg")) {
					files.add(file);
				}
			}
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Arguments are swapped to sort newest first: a file modified at 1100000000000 ms
				// comes before one at 1000000000000 ms. Long.compare avoids the overflow that
				// subtracting the two longs and casting to int could cause.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});

		ArrayList<CustomGallery> list_gallery = new ArrayList<CustomGallery>();
		for (File file : files) {
			CustomGallery item = new CustomGallery();
			item.sdcardPath = file.getAbsolutePath();
			list_gallery.add(item);
		}
		((GridView) findViewById(R.id.grid)).setAdapter(new GalleryAdapter(this, list_gallery));
	}
}
