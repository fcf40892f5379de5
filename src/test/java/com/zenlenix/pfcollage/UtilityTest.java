/*
 * Tests on Robolectric run Utility's bitmap helpers on pictures built in memory or written by
 * TestPhotos, and judge the results by sizes and pixel colours. modifyOrientation is tried on a
 * JPEG whose EXIF tag asks for a turn, and on a path that is no file. makeMaskImage is tried on a
 * plain red photo, with and without a frame, and its result is read back from the ImageView it
 * fills. getResizedBitmap is tried on a wide and a tall bitmap.
 */
package com.zenlenix.pfcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.zenlenix.pfcollage.library.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	/**
	 * The Robolectric application supplies the cache folder, the resources and the ImageView's
	 * context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void modifyOrientationTurnsAPhotoTakenSidewaysUpright() throws Exception {
		// Stripes from a red one on the left to a blue one on the right; EXIF orientation 6 asks
		// for a quarter turn clockwise, which brings the left edge to the top.
		File file = TestPhotos.write(new File(context.getCacheDir(), "side.jpg"), 800, 40, Color.RED, Color.BLUE);
		// The tag is written into the saved file because BitmapFactory ignores EXIF, so only the
		// path lets modifyOrientation see it.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		Bitmap upright = Utility.modifyOrientation(BitmapFactory.decodeFile(file.getPath()), file.getPath());
		assertEquals(40, upright.getWidth());
		assertEquals(800, upright.getHeight());
		// With two colours, stripe x*50/800 % 2 makes columns 0 to 15 red and the last stripe
		// (index 49) blue, and the fractions sample rows 3 and 795.
		assertTrue(TestPhotos.near(Color.RED, TestPhotos.pixel(upright, 0.5, 0.005)));
		assertTrue(TestPhotos.near(Color.BLUE, TestPhotos.pixel(upright, 0.5, 0.995)));
	}

	@Test
	public void modifyOrientationLeavesABitmapWhosePathIsNoFile() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
		assertSame(bitmap, Utility.modifyOrientation(bitmap, "/external/images/media/12"));
	}

	@Test
	public void makeMaskImageKeepsThePhotoOnlyInsideTheMask() {
		Bitmap photo = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		ImageView view = new ImageView(context);

		Utility.makeMaskImage(context, view, photo, R.drawable.mask_1, 100, 100);
		Bitmap masked = TestPhotos.bitmapOf(view);
		assertEquals(100, masked.getWidth());
		assertEquals(Color.RED, masked.getPixel(50, 50));
		assertEquals(0, Color.alpha(masked.getPixel(2, 2)));

		// With a frame, its outline is drawn over the masked photo.
		Utility.makeMaskImage(context, view, photo, R.drawable.mask_1, R.drawable.frame_1, 100, 100);
		Bitmap framed = TestPhotos.bitmapOf(view);
		// Frame pixel (100, 12) is checked at (50, 6), so the test expects the frame drawn at half
		// its decoded size.
		int outline = BitmapFactory.decodeResource(context.getResources(), R.drawable.frame_1).getPixel(100, 12);
		assertEquals(outline, framed.getPixel(50, 6));
		assertEquals(Color.RED, framed.getPixel(50, 50));
	}

	@Test
	public void getResizedBitmapKeepsTheRatio() {
		// The longer side becomes the given size and the other follows the ratio, so 300×100
		// shrinks to 150×50 while 100×300 grows threefold... to 200×600.
		Bitmap wide = Utility.getResizedBitmap(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888), 150);
		assertEquals(150, wide.getWidth());
		assertEquals(50, wide.getHeight());
		Bitmap tall = Utility.getResizedBitmap(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888), 600);
		assertEquals(200, tall.getWidth());
		assertEquals(600, tall.getHeight());
	}
}
