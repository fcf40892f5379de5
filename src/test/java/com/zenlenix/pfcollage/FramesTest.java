/*
 * Drives the photo-frame flow under Robolectric: a category tile starts one of three grid
 * activities, a grid tap opens the camera/gallery dialog, and the chosen source starts the
 * matching frame editor, whose saved and shared picture is then checked. The helpers run in that
 * order: tapFrame builds the category and the grid, MainSelectionTest.chooseInDialog taps a
 * source, startedEditor builds the editor from the grid's next started intent, and
 * assertFramedPhotoSaved saves and inspects. FrameEditorActivity.int_image_type is static state
 * that the grids set from the source choice (1 after the gallery, 2 after the camera, as asserted
 * here). The permission tests call onRequestPermissionsResult directly with codes 0, 1 and 2.
 */
package com.zenlenix.pfcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;

/**
 * Photo frames: PFCategory's tiles, the three frame grids and their editors.
 */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

	/**
	 * A single flat colour, so the centre of the saved picture can be compared with it however the
	 * editor scales the photo.
	 */
	private static final int PHOTO = Color.YELLOW;

	@Before
	public void setUp() throws Exception {
		// AsyncTask work then runs inline on the calling thread, so loads and saves started by
		// clicks complete within the statement that started them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestPhotos.forgetFileProviderFolders();
	}

	/**
	 * PFCategory's tile, then frame `position + 1` in its grid: the grid, with the source dialog
	 * open.
	 */
	private static Activity tapFrame(int tile, int position) {
		// setup() takes the activity through create, start and resume, so the tile's click
		// listener is in place before performClick.
		PFCategory category = Robolectric.buildActivity(PFCategory.class).setup().get();
		category.findViewById(tile).performClick();
		Intent intent = shadowOf(category).getNextStartedActivity();
		// ll_one maps to the Valentine grid, ll_two to the Magazine grid and any other tile to the
		// Hoarding grid; the next line checks that the category really started that class, because
		// only its intent is replayed into a newly built activity.
		Class<? extends Activity> cls = tile == R.id.ll_one ? ValentineGridActivity.class
				: tile == R.id.ll_two ? MagazineGridActivity.class : HoardingGridActivity.class;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		Activity grid = Robolectric.buildActivity(cls, intent).setup().get();
		GridView view = grid.findViewById(R.id.grid);
		// With a null view and id 0 this only fires the grid's item listener for the position,
		// which opens the camera/gallery dialog that callers tap next.
		view.performItemClick(null, position, 0);
		// The grid is returned, not an editor, because the editor starts only after the dialog
		// choice or a later permission grant.
		return grid;
	}

	/**
	 * Consumes the grid's next started intent, checks that it names cls and builds that editor
	 * from it, so the extras the grid set reach the editor.
	 */
	private static Activity startedEditor(Activity grid, Class<? extends Activity> cls) {
		Intent intent = shadowOf(grid).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Save: the picture in Pictures/PFCollage shows the frame's border colour at its edges around
	 * the photo.
	 */
	private static void assertFramedPhotoSaved(Activity editor, int frame) {
		TestPhotos.idle();
		editor.findViewById(R.id.btn_save).performClick();
		TestPhotos.idle();
		Bitmap saved = TestPhotos.decode(TestPhotos.savedPicture("PFCollage"));
		// The border colour is read from the frame drawable itself at x 3, y 200, near its left
		// edge, so the check follows the resource rather than a fixed colour.
		int border = BitmapFactory.decodeResource(editor.getResources(), frame).getPixel(3, 200);
		// Positions are fractions of the saved size: the centre must be the photo, while 0.5% in
		// from the left at mid-height and 99.5% down at mid-width must be the border, so the frame
		// is drawn around the photo and not under it.
		assertTrue(TestPhotos.near(PHOTO, TestPhotos.pixel(saved, 0.5, 0.5)));
		assertTrue(TestPhotos.near(border, TestPhotos.pixel(saved, 0.005, 0.5)));
		assertTrue(TestPhotos.near(border, TestPhotos.pixel(saved, 0.5, 0.995)));
	}

	/**
	 * The grid tap is at position 2, the third frame, so callers pass the third drawable (v_3, m_3
	 * or h_3) as frame.
	 */
	private static void galleryRun(int tile, Class<? extends Activity> cls, int frame) throws Exception {
		MainSelectionTest.grantAll();
		Activity grid = tapFrame(tile, 2);
		MainSelectionTest.chooseInDialog(R.id.dialog_img_gallery);
		// The gallery choice must already have set the static source flag to 1 when the editor is
		// built from the grid's intent.
		assertEquals(1, FrameEditorActivity.int_image_type);
		Activity editor = startedEditor(grid, cls);
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		// The editor opens the gallery picker by itself as soon as it is created.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 300 by 400 portrait file, returned as a file Uri in the result data as a gallery app
		// would return it.
		File photo = TestPhotos.write(new File(editor.getCacheDir(), "photo.jpg"), 300, 400, PHOTO);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertFramedPhotoSaved(editor, frame);

		// Share is tapped after Save and must offer the picture just written to
		// Pictures/PFCollage.
		editor.findViewById(R.id.btn_share).performClick();
		TestPhotos.idle();
		TestPhotos.assertSharesSaved(shadowOf(editor).getNextStartedActivity(), "PFCollage");
	}

	@Test
	public void valentineFrameFromTheGallery() throws Exception {
		galleryRun(R.id.ll_one, ValentineActivity.class, R.drawable.v_3);
	}

	@Test
	public void magazineFrameFromTheGallery() throws Exception {
		galleryRun(R.id.ll_two, MagazineActivity.class, R.drawable.m_3);
	}

	@Test
	public void hoardingFrameFromTheGallery() throws Exception {
		galleryRun(R.id.ll_three, HoardingActivity.class, R.drawable.h_3);
	}

	@Test
	public void magazineFrameFromTheCamera() throws Exception {
		MainSelectionTest.grantAll();
		EditorsTest.registerCamera();
		// Position 9 is the tenth magazine frame, hence m_10 in the final check.
		Activity grid = tapFrame(R.id.ll_two, 9);
		MainSelectionTest.chooseInDialog(R.id.dialog_img_camera);
		Intent intent = shadowOf(grid).getNextStartedActivity();
		ActivityController<MagazineActivity> controller = Robolectric.buildActivity(MagazineActivity.class, intent).setup();
		Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		// The photo is written into the first file found in the app's external Pictures folder,
		// where the editor's capture output is expected before the camera returns.
		File[] files = controller.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		TestPhotos.write(files[0], 300, 400, PHOTO);
		// The camera app can take the memory of the editor meanwhile: it is made anew.
		shadowOf(controller.get()).clearNextStartedActivities();
		controller.recreate();
		Activity editor = controller.get();
		// The rebuilt editor must keep its pending capture instead of starting a second one.
		assertNull("the camera isn't opened again", shadowOf(editor).getNextStartedActivity());
		// The result carries no data Intent, so the photo can only be found through the output
		// location that the editor kept across recreation.
		shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
		assertFramedPhotoSaved(editor, R.drawable.m_10);
	}

	@Test
	public void cancelledPickClosesTheEditor() {
		MainSelectionTest.grantAll();
		Activity grid = tapFrame(R.id.ll_one, 0);
		MainSelectionTest.chooseInDialog(R.id.dialog_img_gallery);
		Activity editor = startedEditor(grid, ValentineActivity.class);
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// A cancelled pick leaves the editor without a photo, and the editor is expected to close.
		assertTrue(editor.isFinishing());
	}

	/**
	 * Codes 0 and 1 (after the camera and after the gallery choice) open the editor with the
	 * source that was chosen, the camera once both are granted; code 2 keeps each answer.
	 */
	@Test
	public void permissionAnswersOpenTheChosenSource() {
		int granted = PackageManager.PERMISSION_GRANTED;
		int denied = PackageManager.PERMISSION_DENIED;
		String[] both = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

		// The grid asks for both permissions at setup with code 2; denying both below makes the
		// camera choice ask for the camera alone, with code 0.
		ValentineGridActivity grid = (ValentineGridActivity) tapFrame(R.id.ll_one, 0);
		assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
		grid.onRequestPermissionsResult(2, both, new int[]{denied, denied});
		MainSelectionTest.chooseInDialog(R.id.dialog_img_camera);
		assertEquals(0, shadowOf(grid).getLastRequestedPermission().requestCode);
		shadowOf(grid).clearNextStartedActivities();
		// The camera grant is not enough while storage is still refused, so code 1 follows and
		// nothing starts yet.
		grid.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{granted});
		assertEquals(1, shadowOf(grid).getLastRequestedPermission().requestCode);
		assertNull("no camera without storage", shadowOf(grid).getNextStartedActivity());
		// Preset to 1 so that the next assertion shows the storage grant under code 1 itself
		// switching the flag to 2, the camera that was chosen.
		FrameEditorActivity.int_image_type = 1;
		grid.onRequestPermissionsResult(1, storage, new int[]{granted});
		assertEquals(2, FrameEditorActivity.int_image_type);
		assertEquals(ValentineActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());

		// Camera granted, storage refused: the gallery choice at position 1 then asks for storage
		// alone (code 1), and that grant starts the editor with flag 1.
		grid.onRequestPermissionsResult(2, both, new int[]{granted, denied});
		((GridView) grid.findViewById(R.id.grid)).performItemClick(null, 1, 0);
		MainSelectionTest.chooseInDialog(R.id.dialog_img_gallery);
		assertEquals(1, shadowOf(grid).getLastRequestedPermission().requestCode);
		shadowOf(grid).clearNextStartedActivities();
		grid.onRequestPermissionsResult(1, storage, new int[]{granted});
		assertEquals(1, FrameEditorActivity.int_image_type);
		assertEquals(ValentineActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * With one permission granted at startup, only the other is asked for; its grant opens no
	 * editor, and the granted one lets its source open at the first tap.
	 */
	@Test
	public void startupRequestOpensNothingAndTheGrantedSourceOpens() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		String camera = Manifest.permission.CAMERA;
		String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		int granted = PackageManager.PERMISSION_GRANTED;
		// The same two halves run for each of the three grids, and grants are set again each time
		// because the shadow application keeps them across activities.
		for (Class<? extends Activity> cls : Arrays.asList(ValentineGridActivity.class, MagazineGridActivity.class, HoardingGridActivity.class)) {
			app.grantPermissions(camera);
			app.denyPermissions(storage);
			Activity grid = Robolectric.buildActivity(cls).setup().get();
			// The camera is already held, so setup asks for storage alone with code 1.
			assertEquals(1, shadowOf(grid).getLastRequestedPermission().requestCode);
			shadowOf(grid).clearNextStartedActivities();
			grid.onRequestPermissionsResult(1, new String[]{storage}, new int[]{granted});
			// A grant that arrives before any tap starts no editor.
			assertNull(cls.getSimpleName(), shadowOf(grid).getNextStartedActivity());
			((GridView) grid.findViewById(R.id.grid)).performItemClick(null, 0, 0);
			MainSelectionTest.chooseInDialog(R.id.dialog_img_camera);
			// The camera is held, so the camera choice starts the editor at once with flag 2 and
			// no new request.
			assertEquals(2, FrameEditorActivity.int_image_type);
			assertNotNull(cls.getSimpleName(), shadowOf(grid).getNextStartedActivity());

			app.denyPermissions(camera);
			app.grantPermissions(storage);
			grid = Robolectric.buildActivity(cls).setup().get();
			// Reversed case: storage is held, so setup asks for the camera alone with code 0, and
			// the later gallery choice opens at once with flag 1.
			assertEquals(0, shadowOf(grid).getLastRequestedPermission().requestCode);
			shadowOf(grid).clearNextStartedActivities();
			grid.onRequestPermissionsResult(0, new String[]{camera}, new int[]{granted});
			assertNull(cls.getSimpleName(), shadowOf(grid).getNextStartedActivity());
			((GridView) grid.findViewById(R.id.grid)).performItemClick(null, 0, 0);
			MainSelectionTest.chooseInDialog(R.id.dialog_img_gallery);
			assertEquals(1, FrameEditorActivity.int_image_type);
			assertNotNull(cls.getSimpleName(), shadowOf(grid).getNextStartedActivity());
		}
	}
}
