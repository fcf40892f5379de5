/*
 * Shows the Valentine frame grid and only opens ValentineActivity once the camera and storage
 * permissions are in place. A grid tap stores the position in the static int_selected_images and
 * opens a dialog offering camera or gallery; each path sets the static
 * ValentineActivity.int_image_type (2 for camera, 1 for gallery) before starting that activity.
 * The flags camera_permission and storage_permission are set at startup in initControls and
 * updated in onRequestPermissionsResult, and they decide whether a choice starts the activity at
 * once or asks for permission first. Request code 0 asks for camera, 1 for storage and 2 for both
 * together.
 */
package com.zenlenix.pfcollage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ValentineGridActivity extends Activity{

	/**
	 * Static, so it outlives this activity and keeps the last tapped grid position; it is 0 before
	 * any tap.
	 */
	public static int int_selected_images=0;
	private Typeface font;
	private TextView text_title;
	private AdView adView;
	private GridView grid;
	/**
	 * Cached grant state that the dialog buttons consult to choose a path; initControls sets it
	 * and onRequestPermissionsResult updates it.
	 */
	private boolean camera_permission = false, storage_permission = false;
	/**
	 * Remembers which button led to a request: 1 for camera, 0 for gallery, so the result can open
	 * the right source. It is -1 until a button asks, so the requests made at startup open nothing.
	 */
	private int int_camera = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);
		// Kept in a field so the dialog header can reuse the same typeface.
		font = Typeface.createFromAsset(getResources().getAssets(), "fonts_res/f7.ttf");
		adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("Valentine Photo Frames");
		text_title.setTypeface(font);

		adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().
				build();
		adView.loadAd(adRequest1);
		initControls();

	}
	private void initControls()
	{
		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(new ValentineAdapter(this));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Stored before the dialog opens, so the index is in place before any path starts
				// ValentineActivity.
				int_selected_images = position;
				CameraDialog(ValentineGridActivity.this);
			}
		});
		// Chooses the request by what is missing: both missing uses code 2, camera only uses code
		// 0, storage only uses code 1. The flags record what is known now, and the result callback
		// corrects them later.
		if (ContextCompat.checkSelfPermission(ValentineGridActivity.this, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED &&  ContextCompat.checkSelfPermission(ValentineGridActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			camera_permission = false;
			storage_permission = false;
			ActivityCompat.requestPermissions(ValentineGridActivity.this, new String[]{Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

		}
		else if (ContextCompat.checkSelfPermission(ValentineGridActivity.this, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			camera_permission = false;
			storage_permission = true;
			ActivityCompat.requestPermissions(ValentineGridActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
		}
		else if (ContextCompat.checkSelfPermission(ValentineGridActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			storage_permission = false;
			camera_permission = true;
			ActivityCompat.requestPermissions(ValentineGridActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		} else {
			camera_permission = true;
			storage_permission = true;
		}

	}
	/**
	 * Builds a title-less dialog with a transparent window background; each button closes it,
	 * whichever path it takes.
	 */
	private void CameraDialog(final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.camera_layout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView txt_title = (TextView) dialog.findViewById(R.id.txt_header);
		txt_title.setTypeface(font);
		ImageView img_cam = (ImageView) dialog.findViewById(R.id.dialog_img_camera);
		ImageView img_gallery = (ImageView) dialog.findViewById(R.id.dialog_img_gallery);

		img_cam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The camera path needs both permissions. When one is missing, only that one is
				// requested here, camera first, and with int_camera set to 1 the result callback
				// requests the next one or starts the activity.
				if(camera_permission && storage_permission){
					ValentineActivity.int_image_type = 2;
					Intent intent=new Intent(ValentineGridActivity.this,ValentineActivity.class);
					startActivity(intent);
				}
				else if(!camera_permission) {
					int_camera = 1;
					// The system is asked again because the cached flag can lag behind it; when
					// the system already reports a grant, nothing is requested, the flag stays
					// false and the tap only closes the dialog.
					if (ContextCompat.checkSelfPermission(ValentineGridActivity.this, Manifest.permission.CAMERA)
							!= PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(ValentineGridActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
					}
				}
				else if(!storage_permission){
					int_camera = 1;
					if (ContextCompat.checkSelfPermission(ValentineGridActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
						ActivityCompat.requestPermissions(ValentineGridActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}
				}
				dialog.dismiss();
			}
		});
		img_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The gallery path needs only storage, so the camera state is ignored here.
				if(storage_permission){
					ValentineActivity.int_image_type = 1;
					Intent intent=new Intent(ValentineGridActivity.this,ValentineActivity.class);
					startActivity(intent);
				}
				else{
					int_camera = 0;
					if (ContextCompat.checkSelfPermission(ValentineGridActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
						ActivityCompat.requestPermissions(ValentineGridActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Writes the system's answer into the cached flags and, once the answer completes the
	 * permissions for a choice the user made, starts ValentineActivity with the matching type. For
	 * codes 0 and 1 a denial or an empty result leaves the flags unchanged.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		// After the camera choice, a grant of code 0 opens the camera (type 2), once storage is
		// granted too: a missing storage permission is asked for next, under code 1.
		if (requestCode == 0){
			if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				camera_permission = true;
				ValentineActivity.int_image_type = 2;

				if(!storage_permission){
					ActivityCompat.requestPermissions(ValentineGridActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				}
				else if(int_camera == 1){
					Intent intent=new Intent(ValentineGridActivity.this,ValentineActivity.class);
					startActivity(intent);
				}
			}
		}

		else if (requestCode == 1){
			if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				storage_permission = true;
				// int_camera 0 means the gallery button asked. 1 means the camera path asked, and
				// camera was already granted by the time storage was requested.
				if(int_camera == 0){
					ValentineActivity.int_image_type = 1;
					Intent intent=new Intent(ValentineGridActivity.this,ValentineActivity.class);
					startActivity(intent);
				}
				else if(int_camera == 1){
					// Reset to 0 after use, so a later storage grant under code 1 would open the
					// gallery rather than the camera.
					int_camera = 0;
					ValentineActivity.int_image_type = 2;
					Intent intent=new Intent(ValentineGridActivity.this,ValentineActivity.class);
					startActivity(intent);
				}
			}
		}
		else if(requestCode == 2){
			// Index 0 is camera and index 1 is storage, in the order of the array sent with code 2
			// in initControls; each flag takes its own result.
			if(grantResults.length > 0) {
				for(int i=0;i<=grantResults.length;i++){
					if(i==0){
						if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
							camera_permission = true;
						}
						else
						{
							camera_permission = false;
						}
					}

					else if(i==1){
						if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
							storage_permission = true;
						}
						else
						{
							storage_permission = false;
						}
					}
				}
			}
		}
	}
}
