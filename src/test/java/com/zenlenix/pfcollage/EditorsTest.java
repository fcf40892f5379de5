package com.zenlenix.pfcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The picture-in-picture and shapes editors, driven from the main menu as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestPhotos.MediaBitmaps.class)
public class EditorsTest {

	private static final int[] PHOTO = {Color.RED, Color.BLUE};

	@Before
	public void setUp() throws Exception {
		// AsyncTask background work runs at once on the calling thread, so after a click only
		// results posted to the main looper are still pending.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestPhotos.forgetFileProviderFolders();
		MainSelectionTest.grantAll();
		// A new process: no editor state left by an earlier test.
		PIPEditor.int_select_pip = 0;
		ShapeActivity.int_select_pip = 0;
	}

	/**
	 * Main menu button, then camera or gallery in the dialog: the editor it starts, created.
	 */
	private static ActivityController<? extends Activity> openEditor(int button, int source) {
		MainSelection menu = Robolectric.buildActivity(MainSelection.class).setup().get();
		menu.findViewById(button).performClick();
		MainSelectionTest.chooseInDialog(source);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// Any button other than btn_camera is taken to be the shapes button.
		Class<? extends Activity> cls = button == R.id.btn_camera ? PIPEditor.class : ShapeActivity.class;
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * Makes ACTION_IMAGE_CAPTURE resolve to an activity, as it would with a camera app installed.
	 */
	static void registerCamera() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "camera";
		info.activityInfo.name = "Camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), info);
	}

	/**
	 * Answers the gallery pick with a wide photo file, so that the whole photo, fitted into the
	 * canvas, leaves its top and bottom bare.
	 */
	private static void pickFromGallery(Activity editor) throws Exception {
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		// 400 by 100 is 4:1. Fitted to the canvas width, the photo is a quarter as tall as it is
		// wide.
		File photo = TestPhotos.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"), 400, 100, PHOTO);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		TestPhotos.idle();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		TestPhotos.idle();
	}

	/**
	 * Frame, sticker and text as a user adds them; Save, then Share of the saved file.
	 */
	private static void editSaveAndShare(ActivityController<? extends Activity> controller, String folder) throws Exception {
		Activity editor = controller.get();
		// The frame is only expected in imageview_id after the window has gained focus.
		controller.windowFocusChanged(true);
		assertNotNull("frame 1 shows once the photo is in", ((ImageView) editor.findViewById(R.id.imageview_id)).getDrawable());
		click(editor, R.id.img_9);
		ImageView framed = editor.findViewById(R.id.imageview_id);
		Bitmap frame9 = TestPhotos.bitmapOf(framed);
		// A dialog or an ad closes: the chosen frame stays.
		controller.windowFocusChanged(false);
		controller.windowFocusChanged(true);
		// The very same Bitmap object: regaining focus must not load frame 1 again over frame 9.
		assertSame(frame9, TestPhotos.bitmapOf(framed));

		click(editor, R.id.btn_emoticons);
		// control_3 toggles its sticker, so the second tap hides it again. Sticker 4 stays on and
		// is dragged later.
		click(editor, R.id.control_3);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.img_control_3).getVisibility());
		click(editor, R.id.control_3);
		assertEquals(View.GONE, editor.findViewById(R.id.img_control_3).getVisibility());
		click(editor, R.id.control_4);

		click(editor, R.id.btn_text);
		Dialog text = ShadowDialog.getLatestDialog();
		EditText field = text.findViewById(R.id.et_field);
		field.setText("Hi!");
		// The caret after the 3rd character makes the delete key remove "!". The field needs focus
		// to get a key sent to the dialog.
		field.setSelection(3);
		field.requestFocus();
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("the delete key reaches the field", "Hi", field.getText().toString());
		text.findViewById(R.id.style_btn2).performClick();
		text.findViewById(R.id.btn_done).performClick();
		TestPhotos.idle();
		assertNotNull(((ImageView) editor.findViewById(R.id.txt_image)).getDrawable());

		click(editor, R.id.btn_save);
		Bitmap saved = TestPhotos.decode(TestPhotos.savedPicture(folder));
		assertMaskedPhoto(saved);
		// Rows are given as fractions of the height: 0.4 is 40% of the way down.
		assertTrue("the white text shows", TestPhotos.rowHas(saved, 0.4, Color.WHITE));

		click(editor, R.id.btn_share);
		TestPhotos.assertSharesSaved(shadowOf(editor).getNextStartedActivity(), folder);
	}

	/**
	 * The photo's sharp stripes show inside frame 9, above the fitted photo, and not
	 * in the corners that the mask leaves out (bare, or the blurred photo in Shapes).
	 */
	private static void assertMaskedPhoto(Bitmap saved) {
		// Corners are sampled 2% in from the top left and the bottom right, where frame 9's mask
		// leaves the photo out.
		for (int color : PHOTO) {
			assertTrue(TestPhotos.rowHas(saved, 0.25, color));
			assertFalse(TestPhotos.near(color, TestPhotos.pixel(saved, 0.02, 0.02)));
			assertFalse(TestPhotos.near(color, TestPhotos.pixel(saved, 0.98, 0.98)));
		}
	}

	/**
	 * A touch of one or more fingers, at x, y pairs in the view's own coordinates.
	 */
	private static MotionEvent touch(int action, float... xy) {
		// Pointer i takes xy[2i] and xy[2i+1]. Its id is i. An odd trailing value is dropped.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down and event times are 0, with no meta or button state, precision 1 and no device,
		// edge flags, source or flags.
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * One finger drags, two fingers moving apart to twice their distance zoom twice as large.
	 */
	private static void dragAndPinch(View view) {
		// Drag from (10, 10) to (40, 30): a move of 30 right and 20 down.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 30));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		// The second finger's index 1 is packed into the action. The fingers start 20 apart.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 10, 30, 10));
		// The fingers are now 40 apart, twice 20, and their midpoint is at x 30.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10, 50, 10));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
	}

	@Test
	public void pictureInPictureFromTheGallery() throws Exception {
		ActivityController<? extends Activity> controller = openEditor(R.id.btn_camera, R.id.dialog_img_gallery);
		pickFromGallery(controller.get());
		// Turning the device keeps the editor and its photo.
		Activity editor = controller.get();
		Configuration turned = new Configuration(editor.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned);
		assertSame(editor, controller.get());
		editSaveAndShare(controller, "PFCollage");

		// The text tool froze the stickers; the sticker tool frees them.
		View sticker = controller.get().findViewById(R.id.img_control_4);
		// Without the sticker tool active, the same gestures leave the sticker where it is.
		dragAndPinch(sticker);
		assertEquals(0, sticker.getTranslationX(), 0.01);
		click(controller.get(), R.id.btn_emoticons);
		dragAndPinch(sticker);
		// 40 - 10 = 30 and 30 - 10 = 20 from the drag. The scale is 40 / 20 = 2 from the pinch.
		assertEquals(30, sticker.getTranslationX(), 0.01);
		assertEquals(20, sticker.getTranslationY(), 0.01);
		assertEquals(2, sticker.getScaleX(), 0.01);

		ImageView photo = controller.get().findViewById(R.id.imageview_main);
		float[] before = new float[9];
		photo.getImageMatrix().getValues(before);
		dragAndPinch(photo);
		float[] after = new float[9];
		photo.getImageMatrix().getValues(after);
		assertEquals(2 * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.01);
		// Moved 30 to the right, then doubled about the fingers' midpoint at x 30.
		assertEquals(2 * (before[Matrix.MTRANS_X] + 30 - 30) + 30, after[Matrix.MTRANS_X], 0.01);
	}

	@Test
	public void pictureInPictureFromTheCamera() throws Exception {
		registerCamera();
		ActivityController<? extends Activity> controller = openEditor(R.id.btn_camera, R.id.dialog_img_camera);
		Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		// A file: URI handed to another app throws from API 24 on, so the capture target must be a
		// content URI.
		assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		// The editor has already created the capture file in its own Pictures folder. The test
		// fills it as the camera would.
		File[] files = controller.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		TestPhotos.write(files[0], 400, 100, PHOTO);
		// The camera app can take the memory of the editor meanwhile: it is made anew.
		shadowOf(controller.get()).clearNextStartedActivities();
		controller.recreate();
		Activity editor = controller.get();
		assertNull("the camera isn't opened again", shadowOf(editor).getNextStartedActivity());
		// No data intent: the photo must be found through the output URI kept across recreation.
		shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
		controller.windowFocusChanged(true);
		click(editor, R.id.img_9);
		click(editor, R.id.btn_save);
		assertMaskedPhoto(TestPhotos.decode(TestPhotos.savedPicture("PFCollage")));
	}

	@Test
	public void shapesFromTheGallery() throws Exception {
		ActivityController<? extends Activity> controller = openEditor(R.id.btn_shapes, R.id.dialog_img_gallery);
		pickFromGallery(controller.get());
		// String.valueOf turns "no toast at all" into "null" rather than failing.
		assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed to load image"));
		editSaveAndShare(controller, "YouCamera");
	}

	@Test
	public void shapesFromTheCamera() throws Exception {
		// The shapes editor's capture URI goes through MediaStore. This provider answers for it in
		// the test.
		Robolectric.setupContentProvider(TestPhotos.MediaStoreProvider.class, MediaStore.AUTHORITY);
		ActivityController<? extends Activity> controller = openEditor(R.id.btn_shapes, R.id.dialog_img_camera);
		Activity editor = controller.get();
		Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		File photo = new File(TestPhotos.picturesDir("YouCamera"), output.getLastPathSegment());
		// Also 4:1, but larger than the gallery photo.
		TestPhotos.write(photo, 1600, 400, PHOTO);
		shadowOf(editor).clearNextStartedActivities();
		controller.recreate();
		editor = controller.get();
		assertNull("the camera isn't opened again", shadowOf(editor).getNextStartedActivity());
		shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
		controller.windowFocusChanged(true);
		TestPhotos.idle();
		// Deleted after the load, so saving must use the decoded image and not the file.
		photo.delete();
		click(editor, R.id.img_9);
		click(editor, R.id.btn_save);
		assertMaskedPhoto(TestPhotos.decode(TestPhotos.savedPicture("YouCamera")));
	}

	/**
	 * When the app's folders in Pictures can't be made (here a link to nowhere stands in their
	 * place), the shapes editor opens no camera, and no editor shares a picture it couldn't write.
	 */
	@Test
	public void unwritablePicturesFolder() throws Exception {
		for (String folder : new String[]{"YouCamera", "PFCollage"}) {
			// A link to a missing path stands where each folder would be created, so the folder
			// can't be made.
			Files.createSymbolicLink(TestPhotos.picturesDir(folder).toPath(), new File("/nowhere").toPath());
		}
		Activity shapes = openEditor(R.id.btn_shapes, R.id.dialog_img_camera).get();
		assertNull(shadowOf(shapes).getNextStartedActivity());
		ActivityController<? extends Activity> pip = openEditor(R.id.btn_camera, R.id.dialog_img_gallery);
		pickFromGallery(pip.get());
		pip.windowFocusChanged(true);
		for (Activity editor : new Activity[]{shapes, pip.get()}) {
			// Cleared, so that only a start caused by Share would be seen.
			shadowOf(editor).clearNextStartedActivities();
			click(editor, R.id.btn_share);
			assertNull(shadowOf(editor).getNextStartedActivity());
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to save image"));
		}
	}
}
