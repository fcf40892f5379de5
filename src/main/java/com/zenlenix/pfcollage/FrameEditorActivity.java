package com.zenlenix.pfcollage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlenix.pfcollage.library.Toaster;
import com.zenlenix.pfcollage.library.TouchImageView;
import com.zenlenix.pfcollage.library.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Editor shared by the Valentine, Magazine and Hoarding frames: it opens the gallery or the
 * camera, shows the photo under the frame chosen in the grid, and saves or shares the result.
 */
public abstract class FrameEditorActivity extends Activity implements View.OnClickListener {

	/**
	 * Photo source set by the frame grids: 1 is the gallery, 2 the camera.
	 */
	public static int int_image_type = 0;

	/**
	 * Request codes that tell the gallery result from the camera result in onActivityResult.
	 */
	private static final int ACTION_REQUEST_GALLERY = 99;
	private static final int PICK_FROM_CAMERA = 100;
	private static final String IMAGE_DIRECTORY_NAME = "PFCollage";

	private RelativeLayout rl_main;
	private TouchImageView img_view;
	private Button btn_save, btn_share;
	private ProgressDialog progress_dialog;
	private File file_camera;

	/**
	 * The frame drawable that the grid's selected position stands for.
	 */
	protected abstract int frameResource();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_editor);

		rl_main = (RelativeLayout) findViewById(R.id.ll_main);
		img_view = (TouchImageView) findViewById(R.id.imageview_main);
		((ImageView) findViewById(R.id.imageview_id)).setImageResource(frameResource());

		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);

		progress_dialog = new ProgressDialog(this);
		progress_dialog.setMessage("Please wait...");
		progress_dialog.setCancelable(false);

		// A recreated editor waits for the result of the gallery or camera opened before.
		if (savedInstanceState != null) {
			// The camera writes to file_camera, and the result is read from that file, so its path
			// must outlive a recreated activity. The other branches are skipped so that the picker
			// is not opened a second time.
			file_camera = (File) savedInstanceState.getSerializable("file_camera");
		} else if (int_image_type == 1) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ACTION_REQUEST_GALLERY);
		} else if (int_image_type == 2) {
			captureImage();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("file_camera", file_camera);
	}

	/**
	 * The camera writes to a file of this app's own Pictures folder, handed over through the
	 * FileProvider.
	 */
	private void captureImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getPackageManager()) != null) {
			try {
				// A unique file in the app's own Pictures folder. Its path is kept by
				// onSaveInstanceState.
				file_camera = File.createTempFile("JPEG_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
				// The authority must match the FileProvider declared for the app, or getUriForFile
				// throws.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.zenlenix.pfcollage.fileprovider", file_camera));
				startActivityForResult(intent, PICK_FROM_CAMERA);
			} catch (IOException e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			// Nothing to frame without a photo.
			finish();
		} else if (requestCode == PICK_FROM_CAMERA) {
			// The camera's photo is read back from file_camera. A file Uri's path is a real file,
			// so modifyOrientation can read its EXIF orientation.
			new DownloadAsync().execute(Uri.fromFile(file_camera));
		} else if (requestCode == ACTION_REQUEST_GALLERY) {
			// A gallery content Uri's path is no file, so such a photo is kept as decoded.
			new DownloadAsync().execute(data.getData());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_save) {
			// The snapshot is taken here on the UI thread; only the writing runs in the
			// background.
			new saves(false).execute(snapshot());
		} else if (v == btn_share) {
			new saves(true).execute(snapshot());
		}
	}

	/**
	 * Draws the photo and its frame as they are on screen.
	 */
	private Bitmap snapshot() {
		// Sized to rl_main, so the saved picture has the on-screen size and keeps the photo's pan
		// and zoom under the frame.
		Bitmap bitmap = Bitmap.createBitmap(rl_main.getWidth(), rl_main.getHeight(), Bitmap.Config.ARGB_8888);
		rl_main.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Decodes the photo off the UI thread and turns it upright.
	 */
	private class DownloadAsync extends AsyncTask<Uri, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
			progress_dialog.show();
		}

		@Override
		protected Bitmap doInBackground(Uri... params) {
			// A stream that is no picture makes decodeStream return null. That fails in the next
			// two steps and lands in the catch, so it is reported like an unreadable Uri.
			try (InputStream in = getContentResolver().openInputStream(params[0])) {
				Bitmap bitmap = Utility.modifyOrientation(BitmapFactory.decodeStream(in), params[0].getPath());
				// The longer side becomes 800, whether that means shrinking or enlarging:
				// 4000x3000 gives 800x600.
				return Utility.getResizedBitmap(bitmap, 800);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			progress_dialog.dismiss();
			if (result != null) {
				img_view.setImageBitmap(result);
			} else {
				Toaster.make(FrameEditorActivity.this, "Failed to load image. Please try again.");
				finish();
			}
		}
	}

	/**
	 * Writes the snapshot to Pictures/PFCollage, then shares it when asked to.
	 */
	private class saves extends AsyncTask<Bitmap, Void, File> {
		private final boolean share;

		saves(boolean share) {
			this.share = share;
		}

		@Override
		protected void onPreExecute() {
			progress_dialog.show();
		}

		@Override
		protected File doInBackground(Bitmap... params) {
			// null when the file could not be written.
			return Utility.saveBitmap(params[0], IMAGE_DIRECTORY_NAME);
		}

		@Override
		protected void onPostExecute(File file) {
			progress_dialog.dismiss();
			if (file == null) {
				Toaster.make(FrameEditorActivity.this, "Could not save the picture.");
			} else if (share) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				// Same authority as for the camera. The saved file must lie under a path that this
				// provider exposes.
				intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(FrameEditorActivity.this, "com.zenlenix.pfcollage.fileprovider", file));
				// Lets the chosen app read the content Uri.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(intent, "Share"));
			} else {
				Toaster.make(FrameEditorActivity.this, "Saved to " + file.getPath());
			}
		}
	}
}
