package com.zenlenix.pfcollage.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Image helpers shared by the editors: masking a photo into a frame, blurring, turning a photo
 * upright and resizing it.
 */
public class Utility {

	/**
	 * Photo source chosen in the main menu's dialog: 1 is the camera, 2 the gallery.
	 */
	public static int int_image_type = 0;

	/**
	 * Radius in pixels of the quarter-size bitmap, which is about 16 at full size.
	 */
	private static final int BLUR_RADIUS = 4;

	/**
	 * Scales the photo and the mask to width x height, keeps the photo only where the mask is
	 * opaque, draws the frame (if frameRes is not 0) over it and shows the result in imageView.
	 */
	public static void makeMaskImage(Context context, ImageView imageView, Bitmap photo, int maskRes, int frameRes, int width, int height) {
		// The order matters: the photo first, the mask second to cut it, and the frame last so the
		// frame itself is not cut.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(Bitmap.createScaledBitmap(photo, width, height, true), 0, 0, null);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the photo's pixels weighted by the mask's alpha and drops them where the
		// mask is transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(scaledResource(context, maskRes, width, height), 0, 0, paint);

		if (frameRes != 0) {
			canvas.drawBitmap(scaledResource(context, frameRes, width, height), 0, 0, null);
		}
		imageView.setImageBitmap(result);
	}

	/**
	 * The same as above, with no frame drawn over the masked photo.
	 */
	public static void makeMaskImage(Context context, ImageView imageView, Bitmap photo, int maskRes, int width, int height) {
		makeMaskImage(context, imageView, photo, maskRes, 0, width, height);
	}

	private static Bitmap scaledResource(Context context, int res, int width, int height) {
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), res), width, height, true);
	}

	/**
	 * Returns a blurred copy: the bitmap is shrunk to a quarter of each side, box-blurred across
	 * and down, and scaled back to its size.
	 */
	public static Bitmap blur(Context context, Bitmap bitmap) {
		// At least 1, so bitmaps under 4 pixels on a side still work. A 1000x800 bitmap is blurred
		// at 250x200.
		int width = Math.max(1, bitmap.getWidth() / 4);
		int height = Math.max(1, bitmap.getHeight() / 4);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
		int[] pixels = new int[width * height];
		small.getPixels(pixels, 0, width, 0, 0, width, height);
		// Across: neighbours are 1 apart, and lines are width apart.
		pixels = boxBlur(pixels, width, height, 1, width);
		// Down: length and line count swap, neighbours are width apart, and lines are 1 apart.
		pixels = boxBlur(pixels, height, width, width, 1);
		Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		return Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
	}

	/**
	 * Averages each pixel with BLUR_RADIUS neighbours on either side along one direction. step is
	 * the distance between neighbours in the array and lineStep the distance between lines.
	 */
	private static int[] boxBlur(int[] pixels, int length, int lines, int step, int lineStep) {
		int[] out = new int[pixels.length];
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				// The window is cut at the edges, so an edge pixel averages 5 values and an inner
				// one 9.
				for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++) {
					int pixel = pixels[line * lineStep + k * step];
					// The unsigned shift keeps alpha in 0 to 255. Sums reach at most 9 * 255, so
					// they cannot overflow.
					a += pixel >>> 24;
					r += (pixel >> 16) & 0xff;
					g += (pixel >> 8) & 0xff;
					b += pixel & 0xff;
					count++;
				}
				out[line * lineStep + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
			}
		}
		return out;
	}

	/**
	 * Turns the bitmap upright as the EXIF orientation of the file at path says (rotations and
	 * flips). A path that is no file, such as a content Uri's path, gives the bitmap back as it is.
	 */
	public static Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
		if (!new File(path).isFile()) {
			// The same bitmap is given back, not a copy.
			return bitmap;
		}
		ExifInterface exif = new ExifInterface(path);
		Matrix matrix = new Matrix();
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.postScale(1, -1);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.postRotate(90);
				// TRANSPOSE is a 90-degree turn followed by a mirror; TRANSVERSE is the same with
				// 270.
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.postRotate(270);
				matrix.postScale(-1, 1);
				break;
			// Normal, undefined or unknown orientations keep the bitmap as it is.
			default:
				return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Scales the bitmap so that its longer side is maxSize, keeping its aspect ratio.
	 */
	public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
		int width = image.getWidth();
		int height = image.getHeight();
		float ratio = (float) width / height;
		// A square bitmap takes the else branch and becomes maxSize on both sides.
		if (ratio > 1) {
			width = maxSize;
			// At least 1, so very thin bitmaps keep a pixel. 4000x3000 with 800 gives 800x600, and
			// smaller bitmaps are enlarged.
			height = Math.max(1, Math.round(maxSize / ratio));
		} else {
			height = maxSize;
			width = Math.max(1, Math.round(maxSize * ratio));
		}
		return Bitmap.createScaledBitmap(image, width, height, true);
	}

	/**
	 * Writes the bitmap as Pictures/directoryName/IMG_yyyyMMdd_HHmmss.jpg and returns the file, or
	 * null when it could not be written.
	 */
	public static File saveBitmap(Bitmap bitmap, String directoryName) {
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), directoryName);
		// A failed mkdirs shows up as an IOException when the file is opened.
		mediaStorageDir.mkdirs();
		// Second precision: two saves within the same second get the same name, and the later one
		// replaces the earlier.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		File file = new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			return file;
		} catch (IOException e) {
			return null;
		}
	}
}
