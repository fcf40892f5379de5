package com.zenlenix.pfcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/**
 * Photo files for the tests, and reading back the pictures that the app saved.
 */
final class TestPhotos {

	/**
	 * A JPEG of 50 upright stripes in the given colours, one after another; with one colour it is
	 * plain.
	 */
	static File write(File file, int width, int height, int... colors) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Stripe index runs from 0 to 49 and cycles through the colours. At width 800 each
				// stripe is 16 pixels wide, and x = 400 falls in stripe 25, the second of two
				// colours.
				bitmap.setPixel(x, y, colors[x * 50 / width % colors.length]);
			}
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Top quality keeps the colours within near()'s tolerance after JPEG loss.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	static File picturesDir(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
	}

	/**
	 * The newest JPEG that the app saved in Pictures/name.
	 */
	static File savedPicture(String name) {
		String[] names = picturesDir(name).list();
		assertNotNull("Pictures/" + name + " exists", names);
		// The last name in sorted order is taken as the newest, so saved names must sort in the
		// order they were written.
		Arrays.sort(names);
		return new File(picturesDir(name), names[names.length - 1]);
	}

	/**
	 * The chooser's send intent hands the JPEG saved in Pictures/name to other apps through the
	 * FileProvider, which serves it.
	 */
	static void assertSharesSaved(Intent chooser, String name) throws IOException {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// Masked, since other flags may be set alongside the read grant.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(FileProvider.getUriForFile(context, "com.zenlenix.pfcollage.fileprovider", savedPicture(name)), stream);
		try (InputStream in = context.getContentResolver().openInputStream(stream)) {
			assertNotNull(BitmapFactory.decodeStream(in));
		}
	}

	static Bitmap bitmapOf(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static Bitmap decode(File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		assertNotNull(file + " is a picture", bitmap);
		return bitmap;
	}

	/**
	 * The pixel at a fraction of the picture's width and height.
	 */
	static int pixel(Bitmap bitmap, double fx, double fy) {
		// Scaling by size minus one puts 1.0 on the last pixel: at width 40, fx 0.5 gives x 19 and
		// fx 1.0 gives x 39.
		return bitmap.getPixel((int) (fx * (bitmap.getWidth() - 1)), (int) (fy * (bitmap.getHeight() - 1)));
	}

	/**
	 * Whether the row at fy, between 0.35 and 0.65 of the width, holds the colour.
	 */
	static boolean rowHas(Bitmap bitmap, double fy, int color) {
		// About 60 samples, one every half percent of the width.
		for (double fx = 0.35; fx < 0.65; fx += 0.005) {
			if (near(color, pixel(bitmap, fx, fy))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether two colours match within JPEG's loss.
	 */
	static boolean near(int a, int b) {
		// Each channel must differ by less than 40 of 255.
		return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 40;
	}

	/**
	 * FileProvider keeps the folders it serves in a static cache for the life of the process,
	 * while Robolectric gives each test other folders: each test starts as a new process. The
	 * public Pictures folder is put in the external storage, as on a device, since Robolectric
	 * keeps the two apart.
	 */
	static void forgetFileProviderFolders() throws Exception {
		// External storage becomes the folder that holds public Pictures, so saved paths fall
		// inside it.
		ShadowEnvironment.setExternalStorageDirectory(picturesDir("").getParentFile().toPath());
		// Reads FileProvider's private static field by name, so a rename in the library throws
		// NoSuchFieldException here.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/**
	 * Lets the main thread run what is due within a moment, as between a user's taps: posted
	 * results, and the next frame's layout.
	 */
	static void idle() {
		// Advances the main looper's clock by 100 ms, running every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * The device's MediaStore.Images.Media.getBitmap, which decodes what the Uri holds; Robolectric's
	 * own answers a blank bitmap.
	 */
	@Implements(MediaStore.Images.Media.class)
	public static class MediaBitmaps {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
			try (InputStream in = resolver.openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	/**
	 * The device's MediaStore: its query answers the rows that a test gives, and its scan of a
	 * camera's file Uri, which Android asks for, answers with the same Uri.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Null until a test sets it, and query then answers null.
		 */
		Cursor rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Every method name gets the same answer: the file Uri of the path passed as arg.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
