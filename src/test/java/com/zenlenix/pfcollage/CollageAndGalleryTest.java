/*
 * Robolectric tests that open the menu's Collage and Gallery screens through the intents the menu
 * starts. The collage tests feed three coloured photos in as MediaStore rows, select some, and
 * check both the saved JPEG's pixels and the toast when nothing is chosen. The gallery tests write
 * JPEGs with set modification times into the Pictures folders and check the grid's count and
 * order.
 */
package com.zenlenix.pfcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.zenlenix.pfcollage.collage.CustomGallery;
import com.zenlenix.pfcollage.collage.GallerySelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The menu's Collage and Gallery screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageAndGalleryTest {

	/**
	 * One colour per photo, so each collage cell can be told apart by sampling a pixel.
	 */
	private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

	@Before
	public void setUp() {
		// Runs the background step on the calling thread; the post-execute step is then driven by
		// TestPhotos.idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainSelectionTest.grantAll();
	}

	/**
	 * Clicks the menu button, checks the started intent names the expected activity, and builds
	 * that activity from the same intent.
	 */
	private static <T extends Activity> T openFromMenu(int button, Class<T> cls) {
		MainSelection menu = Robolectric.buildActivity(MainSelection.class).setup().get();
		menu.findViewById(button).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Three photos of different colours, offered as the MediaStore's rows.
	 */
	private static GallerySelection openCollage() throws Exception {
		MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
		for (int i = 0; i < COLORS.length; i++) {
			File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
			// Photos are 300x200, wider than tall, so the collage cells must crop them.
			rows.addRow(new Object[]{TestPhotos.write(photo, 300, 200, COLORS[i]).getPath()});
		}
		// These rows become what the provider registered under the MediaStore authority answers
		// with.
		Robolectric.setupContentProvider(TestPhotos.MediaStoreProvider.class, MediaStore.AUTHORITY).rows = rows;
		return openFromMenu(R.id.btn_collage, GallerySelection.class);
	}

	@Test
	public void collageOfTheSelectedPhotos() throws Exception {
		GallerySelection collage = openCollage();
		GridView grid = collage.findViewById(R.id.grid);
		assertEquals(3, grid.getAdapter().getCount());
		// Position 1 is tapped twice, which deselects it, leaving photos 0 and 2, red and blue.
		for (int position : new int[]{0, 1, 2, 1}) {
			grid.performItemClick(null, position, 0);
		}
		assertFalse(((CustomGallery) grid.getAdapter().getItem(1)).isSelected);
		collage.findViewById(R.id.btn_done).performClick();
		TestPhotos.idle();
		// The collage view becomes visible only after the file was saved.
		assertEquals(View.VISIBLE, collage.findViewById(R.id.img_collage).getVisibility());

		// Two photos: two cells side by side, red and blue, and no green anywhere.
		Bitmap saved = TestPhotos.decode(TestPhotos.savedPicture("PFCollage"));
		// With two photos the cells are 600x1200 side by side, so a quarter and three quarters
		// across fall in the middle of the red and blue cells.
		assertTrue(TestPhotos.near(Color.RED, TestPhotos.pixel(saved, 0.25, 0.5)));
		assertTrue(TestPhotos.near(Color.BLUE, TestPhotos.pixel(saved, 0.75, 0.5)));
		// Samples a 10x10 grid of points across the whole picture.
		for (double fx = 0.05; fx < 1; fx += 0.1) {
			for (double fy = 0.05; fy < 1; fy += 0.1) {
				assertFalse(TestPhotos.near(Color.GREEN, TestPhotos.pixel(saved, fx, fy)));
			}
		}
	}

	@Test
	public void doneWithNothingSelectedSavesNothing() throws Exception {
		GallerySelection collage = openCollage();
		collage.findViewById(R.id.btn_done).performClick();
		TestPhotos.idle();
		// File.list gives null when the folder does not exist, so this shows nothing was written.
		assertNull(TestPhotos.picturesDir("PFCollage").list());
		assertEquals("Select at least one photo.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryShowsTheSavedPicturesNewestFirst() throws Exception {
		File older = TestPhotos.write(new File(TestPhotos.picturesDir("YouCamera"), "IMG_1.jpg"), 40, 40, Color.RED);
		File newer = TestPhotos.write(new File(TestPhotos.picturesDir("PFCollage"), "IMG_2.jpg"), 40, 40, Color.BLUE);
		// Times are set explicitly so the order does not depend on how fast the files were
		// written; the older file is in the other folder to show both are merged.
		older.setLastModified(1000000000000L);
		newer.setLastModified(1100000000000L);

		GridView grid = openFromMenu(R.id.btn_gallery, MainActivity.class).findViewById(R.id.grid);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(newer.getPath(), ((CustomGallery) grid.getAdapter().getItem(0)).sdcardPath);
		assertEquals(older.getPath(), ((CustomGallery) grid.getAdapter().getItem(1)).sdcardPath);
	}

	@Test
	public void galleryWithNothingSavedIsEmpty() {
		GridView grid = openFromMenu(R.id.btn_gallery, MainActivity.class).findViewById(R.id.grid);
		// Neither folder exists here, so both are skipped and the grid has no items.
		assertEquals(0, grid.getAdapter().getCount());
	}
}
