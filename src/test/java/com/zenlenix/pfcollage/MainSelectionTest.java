/*
 * Checks the main menu activity: its startup permission request, where each button leads, and how
 * permission answers carry a camera/gallery choice into the picture-in-picture and shapes editors.
 * Two static helpers are shared with the editor and frame tests: grantAll pre-grants both
 * permissions on the shadow application, and chooseInDialog taps a source in the latest dialog.
 * The request codes are 2 for both permissions together, 0 for the camera alone and 1 for storage
 * alone. Utility.int_image_type is the static source flag set by the menu, 1 after the camera
 * choice and 2 after the gallery choice.
 */
package com.zenlenix.pfcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zenlenix.pfcollage.collage.GallerySelection;
import com.zenlenix.pfcollage.library.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainSelectionTest {

	private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
	private static final int DENIED = PackageManager.PERMISSION_DENIED;

	/**
	 * Grants on the shadow application, so activities built afterwards find both permissions held
	 * when they check.
	 */
	static void grantAll() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Taps a button of the camera/gallery dialog that the last tap opened.
	 */
	static void chooseInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// txt_header marks the camera/gallery dialog, so a different dialog left as the latest one
		// fails here instead of taking the tap.
		assertNotNull("the camera/gallery dialog is open", dialog.findViewById(R.id.txt_header));
		dialog.findViewById(id).performClick();
	}

	/**
	 * Each call consumes one started intent, so the checks below must follow the button order.
	 */
	private static Intent clickAndGetStarted(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startAsksForBothPermissionsAtOnce() {
		MainSelection activity = Robolectric.buildActivity(MainSelection.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// The combined request uses code 2 and lists the camera before storage.
		assertEquals(2, request.requestCode);
		assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[1]);
	}

	@Test
	public void eachButtonOpensItsScreen() {
		grantAll();
		MainSelection activity = Robolectric.buildActivity(MainSelection.class).setup().get();
		// These three buttons start their screens directly, without the source dialog.
		assertEquals(MainActivity.class.getName(), clickAndGetStarted(activity, R.id.btn_gallery).getComponent().getClassName());
		assertEquals(GallerySelection.class.getName(), clickAndGetStarted(activity, R.id.btn_collage).getComponent().getClassName());
		assertEquals(PFCategory.class.getName(), clickAndGetStarted(activity, R.id.btn_pf).getComponent().getClassName());

		Intent rate = clickAndGetStarted(activity, R.id.btn_rate);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.zenlenix.pfcollage"), rate.getData());
		Intent more = clickAndGetStarted(activity, R.id.btn_more);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("/store/apps/developer", more.getData().getPath());

		// The button decides the editor and the dialog decides the flag: camera button plus camera
		// choice gives PIPEditor with flag 1.
		activity.findViewById(R.id.btn_camera).performClick();
		chooseInDialog(R.id.dialog_img_camera);
		assertEquals(1, Utility.int_image_type);
		assertEquals(PIPEditor.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Shapes button plus gallery choice gives ShapeActivity with flag 2.
		activity.findViewById(R.id.btn_shapes).performClick();
		chooseInDialog(R.id.dialog_img_gallery);
		assertEquals(2, Utility.int_image_type);
		assertEquals(ShapeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The answer to the combined request is kept per permission: with the camera granted and
	 * storage refused, the camera choice asks for storage alone (code 1) and its grant opens the
	 * editor of the button that asked, with the camera as source.
	 */
	@Test
	public void grantsAreKeptAndOpenTheEditorOfTheButtonThatAsked() {
		MainSelection activity = Robolectric.buildActivity(MainSelection.class).setup().get();
		activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{GRANTED, DENIED});

		activity.findViewById(R.id.btn_shapes).performClick();
		chooseInDialog(R.id.dialog_img_camera);
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		// Cleared so that the next assertion sees only what the storage grant starts.
		shadowOf(activity).clearNextStartedActivities();
		activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{GRANTED});
		assertEquals(1, Utility.int_image_type);
		assertEquals(ShapeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Storage is now kept as granted: the gallery choice opens the editor straight away.
		activity.findViewById(R.id.btn_camera).performClick();
		chooseInDialog(R.id.dialog_img_gallery);
		assertEquals(2, Utility.int_image_type);
		assertEquals(PIPEditor.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cameraGrantOpensTheShapesEditorWhenShapesAsked() {
		MainSelection activity = Robolectric.buildActivity(MainSelection.class).setup().get();
		// The reverse split: camera refused and storage granted, so the camera choice asks for the
		// camera alone with code 0.
		activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{DENIED, GRANTED});
		activity.findViewById(R.id.btn_shapes).performClick();
		chooseInDialog(R.id.dialog_img_camera);
		assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
		shadowOf(activity).clearNextStartedActivities();
		activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{GRANTED});
		assertEquals(1, Utility.int_image_type);
		assertEquals(ShapeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * With storage granted at startup, only the camera is asked for; its grant opens no editor,
	 * and the gallery choice opens one at once.
	 */
	@Test
	public void startupRequestOpensNothingAndTheGrantedSourceOpens() {
		// Only storage is granted before setup, so the startup request holds the camera alone.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainSelection activity = Robolectric.buildActivity(MainSelection.class).setup().get();
		assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
		shadowOf(activity).clearNextStartedActivities();
		activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{GRANTED});
		// No button asked, so the startup grant starts no editor.
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.btn_camera).performClick();
		chooseInDialog(R.id.dialog_img_gallery);
		assertEquals(PIPEditor.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
