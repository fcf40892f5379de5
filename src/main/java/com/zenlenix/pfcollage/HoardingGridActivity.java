/*
 * Shows a grid of hoarding frames. Tapping a cell opens a dialog that asks whether the picture
 * should come from the camera or the gallery, then opens HoardingActivity. Two flags mirror the
 * camera and storage permissions: they are filled from system checks at startup, updated from
 * permission results, and read by the dialog to choose between launching and requesting. The
 * tapped position and the chosen source reach HoardingActivity through static fields written just
 * before each start. int_camera remembers which button caused a pending request, so the result
 * callback can finish the launch.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HoardingGridActivity extends Activity{
    private Typeface font;
    private GridView grid;
    private TextView text_title;
    private AdView adView;
    /**
     * Position of the last tapped grid cell, written on every tap before the dialog opens. Being
     * static, it is shared across instances and outlives this activity.
     */
    public static int int_selected_images = 0;

    /**
     * Cached permission state, set in initControls from system checks and in
     * onRequestPermissionsResult from grants. The dialog branches on these flags and asks the
     * system only just before issuing a request.
     */
    private boolean camera_permission = false;
    private boolean storage_permission = false;
    // 1 after the camera button, 0 after the gallery button, -1 before either, so that the
    // requests made at startup open nothing.
    private int int_camera = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because every findViewById here and in initControls looks
        // inside it.
        setContentView(R.layout.activity_grid);

        // Loaded once and reused for the title and for the header of each dialog that CameraDialog
        // builds.
        font = Typeface.createFromAsset(getResources().getAssets(), "fonts_res/f7.ttf");

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("Hoarding Photo Frames");
        text_title.setTypeface(font);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);

        // initControls also sends the startup permission request, so this call starts the
        // permission flow.
        initControls();
    }

    private void initControls() {
        grid = (GridView) findViewById(R.id.grid);
        // HoardingAdapter supplies the frame cells, and the listener below copies a tapped cell's
        // position into int_selected_images.
        grid.setAdapter(new HoardingAdapter(this));

        grid.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int_selected_images = position;

                CameraDialog(HoardingGridActivity.this);
            }
        });

        // The first branch needs both permissions missing and asks for them together under code 2.
        // Otherwise at most one is missing and is asked for alone under its own code, 0 for camera
        // and 1 for storage. Example: with camera granted and storage denied, the first two
        // conditions are false and code 1 is requested with camera_permission set to true.
        if (ContextCompat.checkSelfPermission(HoardingGridActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(HoardingGridActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            camera_permission = false;
            storage_permission = false;
            ActivityCompat.requestPermissions(HoardingGridActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else if (ContextCompat.checkSelfPermission(HoardingGridActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            camera_permission = false;
            storage_permission = true;
            ActivityCompat.requestPermissions(HoardingGridActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
        } else if (ContextCompat.checkSelfPermission(HoardingGridActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            storage_permission = false;
            camera_permission = true;
            ActivityCompat.requestPermissions(HoardingGridActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // Nothing needs asking, so no callback will arrive and the flags are set directly.
            camera_permission = true;
            storage_permission = true;
        }
    }
    /**
     * Popup that asks for the image source for the chosen frame. Each choice either opens
     * HoardingActivity with int_image_type set (1 for gallery, 2 for camera) or requests the
     * missing permission. The dialog closes in every case.
     */
    private void CameraDialog(Context context) {
        final Dialog dialog = new Dialog(context);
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
                // The camera source needs both permissions. Camera is asked for first, and its
                // grant chains a storage request in onRequestPermissionsResult.
                if(camera_permission && storage_permission){
                    // The Intent carries no extras, so this static field is the only channel for
                    // the source; it is written before startActivity.
                    HoardingActivity.int_image_type = 2;

                    final Intent intent = new Intent(HoardingGridActivity.this, HoardingActivity.class);
                    startActivity(intent);
                }else  if(!camera_permission){
                    // Marks the camera button as the origin of the request. If the system already
                    // reports the permission granted, no request is sent, the tap only closes the
                    // dialog and the flag stays false.
                    int_camera = 1;
                    if (ContextCompat.checkSelfPermission(HoardingGridActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(HoardingGridActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                    }
                }else if(!storage_permission){
                    int_camera = 1;
                    if (ContextCompat.checkSelfPermission(HoardingGridActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(HoardingGridActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
                dialog.dismiss();
            }
        });
        img_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gallery source needs storage only; the camera flag is not consulted.
                if(storage_permission){
                    HoardingActivity.int_image_type = 1;

                    final Intent intent = new Intent(HoardingGridActivity.this, HoardingActivity.class);
                    startActivity(intent);
                }else{
                    // 0 sends a later storage grant (code 1) down the gallery launch with type 1.
                    int_camera = 0;
                    if (ContextCompat.checkSelfPermission(HoardingGridActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(HoardingGridActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 only comes from a camera request. After the camera button, a grant opens
        // HoardingActivity with the camera as its source (type 2), or first asks for storage.
        if (requestCode == 0) {
            // A denial, or an empty result from an interrupted request, changes nothing, so the
            // flag stays false and the next camera tap asks again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                camera_permission = true;
                HoardingActivity.int_image_type = 2;
                if (!storage_permission) {
                    ActivityCompat.requestPermissions(HoardingGridActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else if (int_camera == 1) {
                    final Intent intent = new Intent(HoardingGridActivity.this, HoardingActivity.class);
                    startActivity(intent);
                }
            }
        } else if (requestCode == 1) {
            // A storage grant finishes whichever button started the request. With int_camera still
            // -1, as after the startup request, only the flag is updated.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                storage_permission = true;
                if (int_camera == 0) {
                    HoardingActivity.int_image_type = 1;
                    final Intent intent = new Intent(HoardingGridActivity.this, HoardingActivity.class);
                    startActivity(intent);
                } else if (int_camera == 1) {
                    // The marker drops back to 0 before launching, so the next code-1 grant
                    // follows the gallery branch unless a camera tap sets it to 1 again.
                    int_camera = 0;
                    HoardingActivity.int_image_type = 2;
                    final Intent intent = new Intent(HoardingGridActivity.this, HoardingActivity.class);
                    startActivity(intent);
                }
            }
        } else if (requestCode == 2) {
            // Results come in the order of the request array in initControls: index 0 is CAMERA
            // and index 1 is WRITE_EXTERNAL_STORAGE. Each flag takes the actual result, and this
            // request launches nothing.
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
