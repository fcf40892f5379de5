/*
 * Home screen that routes each tile to a screen. The gallery, collage and photo-frame tiles start
 * theirs directly, while the camera and shapes tiles first open a source dialog. That dialog uses
 * a permission scheme of cached flags from onCreate, one request per missing permission, and
 * onRequestPermissionsResult completing the launch after a grant. int_btn_selection records which
 * tile opened the dialog and so picks PIPEditor or ShapeActivity. The chosen source reaches the
 * editor through the static Utility.int_image_type: 1 for camera, 2 for gallery.
 */
package com.zenlenix.pfcollage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenlenix.pfcollage.collage.GallerySelection;
import com.zenlenix.pfcollage.library.Utility;

public class MainSelection extends Activity implements OnClickListener{
	private LinearLayout ll_camera,ll_gallery,ll_collage,ll_rate,ll_shapes,ll_more,ll_photoframe;
	private TextView txt_title,txt_camera,txt_gallery,txt_photoframe,txt_shapes,txt_collage,txt_rate,txt_more;
	private Typeface font;
	private AdView adView;

	private boolean camera_permission = false;
	private boolean storage_permission = false;
	// 1 after the camera choice, 0 after the gallery choice, -1 before either, so that the
	// requests made at startup open nothing.
	private int int_camera = -1;
	/**
	 * Which tile opened the source dialog: 1 for camera (PIPEditor), 2 for shapes (ShapeActivity),
	 * 0 before either. The dialog and the result callback both read it at tap or grant time.
	 */
	private int int_btn_selection = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before init, because init looks up every view inside this layout.
		setContentView(R.layout.main_selection);

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// init loads the font that CameraDialog later puts on its header, so it must run before
		// any tile can be tapped.
		init();

		// Both missing are asked for together under code 2. Otherwise the else-if order requests
		// the one missing permission alone under its own code. Example: camera granted and storage
		// denied reaches the third branch, sets camera_permission true and requests code 1.
		if (ContextCompat.checkSelfPermission(MainSelection.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(MainSelection.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			camera_permission = false;
			storage_permission = false;
			ActivityCompat.requestPermissions(MainSelection.this, new String[]{Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
		} else if (ContextCompat.checkSelfPermission(MainSelection.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			camera_permission = false;
			storage_permission = true;
			ActivityCompat.requestPermissions(MainSelection.this, new String[]{Manifest.permission.CAMERA}, 0);
		} else if (ContextCompat.checkSelfPermission(MainSelection.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			storage_permission = false;
			camera_permission = true;
			ActivityCompat.requestPermissions(MainSelection.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		} else {
			// Everything is already granted, so no callback comes and the flags are filled here.
			camera_permission = true;
			storage_permission = true;
		}
	}

	private void init()
	{
		font = Typeface.createFromAsset(getResources().getAssets(), "fonts_res/font.ttf");

		txt_title = findViewById(R.id.title);
		txt_title.setTypeface(font);

		txt_camera = findViewById(R.id.txt_camera);
		txt_camera.setTypeface(font);
		txt_gallery = findViewById(R.id.txt_gallery);
		txt_gallery.setTypeface(font);
		txt_rate = findViewById(R.id.txt_rate);
		txt_rate.setTypeface(font);
		txt_shapes = findViewById(R.id.txt_shapes);
		txt_shapes.setTypeface(font);
		txt_photoframe = findViewById(R.id.txt_pf);
		txt_photoframe.setTypeface(font);
		txt_collage = findViewById(R.id.txt_collage);
		txt_collage.setTypeface(font);
		txt_more = findViewById(R.id.txt_more);
		txt_more.setTypeface(font);

		ll_camera = findViewById(R.id.btn_camera);
		ll_camera.setOnClickListener(this);

		ll_gallery = findViewById(R.id.btn_gallery);
		ll_gallery.setOnClickListener(this);

		ll_photoframe = findViewById(R.id.btn_pf);
		ll_photoframe.setOnClickListener(this);

		ll_shapes = findViewById(R.id.btn_shapes);
		ll_shapes.setOnClickListener(this);

		ll_collage = findViewById(R.id.btn_collage);
		ll_collage.setOnClickListener(this);

		ll_rate = findViewById(R.id.btn_rate);
		// Rate and More get their own listeners, so clicks on them never reach onClick(View)
		// below.
		ll_rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rate Us Code
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ "com.zenlenix.pfcollage"));
				// The new-task flag starts the store page in a task separate from this screen.
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browserIntent);

			}
		});

		ll_more = findViewById(R.id.btn_more);
		ll_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio"));
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);

			}
		});
	}

	/**
	 * Matches the clicked view by reference against the fields set in init; any other view falls
	 * through and nothing happens.
	 */
	@Override
	public void onClick(View v) {
		if (v == ll_camera) {
			// Stored before the dialog is built, because the dialog's listeners and the result
			// callback read it later.
			int_btn_selection = 1;
			CameraDialog();
		}
		else if (v == ll_gallery) {

			// The gallery tile opens MainActivity directly, without checking either permission.
			final Intent intent = new Intent(MainSelection.this, MainActivity.class);
			startActivity(intent);
		}
		else if (v == ll_collage) {

			final Intent intent = new Intent(MainSelection.this, GallerySelection.class);
			startActivity(intent);
		}
		else  if (v == ll_shapes) {
			int_btn_selection = 2;
			CameraDialog();
		}
		else if (v == ll_photoframe) {

			final Intent intent = new Intent(MainSelection.this, PFCategory.class);
			startActivity(intent);
		}
	}

	private void CameraDialog() {
		final Dialog dialog = new Dialog(MainSelection.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.camera_layout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView txt_title = (TextView) dialog.findViewById(R.id.txt_header);
		txt_title.setTypeface(font);

		ImageView img_cam = dialog.findViewById(R.id.dialog_img_camera);
		ImageView img_gallery = dialog.findViewById(R.id.dialog_img_gallery);
		img_cam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera source needs both permissions. Here camera is 1, while the grid
				// screens use 2 for camera in their own int_image_type.
				if(camera_permission && storage_permission){
					Utility.int_image_type = 1;
					// Only the camera and shapes tiles call CameraDialog, so int_btn_selection is
					// 1 or 2 whenever this runs.
					if(int_btn_selection == 1) {
						final Intent intent = new Intent(MainSelection.this, PIPEditor.class);
						startActivity(intent);
					}
					else if(int_btn_selection == 2) {
						final Intent intent = new Intent(MainSelection.this, ShapeActivity.class);
						startActivity(intent);
					}
				}else  if(!camera_permission){
					// If the system already reports the permission granted, no request goes out,
					// the flag stays false and the tap only closes the dialog.
					int_camera = 1;
					if (ContextCompat.checkSelfPermission(MainSelection.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(MainSelection.this, new String[]{Manifest.permission.CAMERA}, 0);
					}
				}else if(!storage_permission){
					int_camera = 1;
					if (ContextCompat.checkSelfPermission(MainSelection.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(MainSelection.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}
				}
				dialog.dismiss();
			}
		});
		img_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Gallery needs storage alone, and 2 marks the gallery source in
				// Utility.int_image_type.
				if(storage_permission){
					Utility.int_image_type = 2;
					if(int_btn_selection == 1) {
						final Intent intent = new Intent(MainSelection.this, PIPEditor.class);
						startActivity(intent);
					}
					else if(int_btn_selection == 2) {
						final Intent intent = new Intent(MainSelection.this, ShapeActivity.class);
						startActivity(intent);
					}
				}else{
					// 0 makes a later storage grant launch with the gallery source.
					int_camera = 0;
					if (ContextCompat.checkSelfPermission(MainSelection.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(MainSelection.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Code 0 is camera only, code 1 is storage only, code 2 is both. Grants for code 0 or 1 open
	 * the editor of the button that caused the request: PIPEditor for camera, ShapeActivity for
	 * shapes (int_btn_selection 2). The camera source needs storage as well, so a camera grant
	 * without it asks for storage next. Grants of the requests made at startup open nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 0) {
			// A denied or empty result leaves the flag false, so the next camera tap asks again.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				camera_permission = true;
				Utility.int_image_type = 1;
				if (!storage_permission) {
					ActivityCompat.requestPermissions(MainSelection.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				} else if (int_camera == 1) {
					// Any selection other than 2 opens PIPEditor.
					final Intent intent = new Intent(MainSelection.this, int_btn_selection == 2 ? ShapeActivity.class : PIPEditor.class);
					startActivity(intent);
				}
			}
		} else if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				storage_permission = true;
				if (int_camera == 0) {
					Utility.int_image_type = 2;
					final Intent intent = new Intent(MainSelection.this, int_btn_selection == 2 ? ShapeActivity.class : PIPEditor.class);
					startActivity(intent);
				} else if (int_camera == 1) {
					// The marker goes back to 0 before launching, so a later storage grant follows
					// the gallery branch unless a camera tap sets 1 again.
					int_camera = 0;
					Utility.int_image_type = 1;
					final Intent intent = new Intent(MainSelection.this, int_btn_selection == 2 ? ShapeActivity.class : PIPEditor.class);
					startActivity(intent);
				}
			}
		} else if (requestCode == 2) {
			// Index 0 is CAMERA and index 1 is WRITE_EXTERNAL_STORAGE, in the order of the request
			// array in onCreate. Each flag takes the actual result, so a denial here leaves it
			// false.
			if (grantResults.length > 0) {
				for (int i = 0; i <= grantResults.length; i++) {
					if (i == 0) {
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
							camera_permission = true;
						} else {
							camera_permission = false;
						}
					} else if (i == 1) {
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
							storage_permission = true;
						} else {
							storage_permission = false;
						}
					}
				}
			}
		}
	}
}
