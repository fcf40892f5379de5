/*
 * Lists magazine frames in a grid and, on a tap, offers a camera-or-gallery dialog that leads to
 * MagazineActivity. The camera and storage flags cache permission state: initControls seeds them
 * from system checks, and onRequestPermissionsResult raises them as grants arrive. The dialog uses
 * them either to launch at once or to request what is missing. int_camera records which button is
 * waiting on a request, and the source and cell position are passed through static fields rather
 * than Intent extras.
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

public class MagazineGridActivity extends Activity{
    private Typeface font;
    private GridView grid;
    private TextView text_title;
    private AdView adView;
    /**
     * Static position of the most recently tapped cell, overwritten on each tap just before the
     * dialog is built.
     */
    public static int int_selected_images = 0;

    /**
     * Written only from system checks and permission results; the dialog decides from these values
     * rather than querying the system each time.
     */
    private boolean camera_permission = false;
    private boolean storage_permission = false;
    // 1 after the camera button, 0 after the gallery button, -1 before either, so that the
    // requests made at startup open nothing.
    private int int_camera = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any lookup, since the views found below and in initControls live in this
        // layout.
        setContentView(R.layout.activity_grid);

        // The same Typeface object is later applied to each dialog header.
        font = Typeface.createFromAsset(getResources().getAssets(), "fonts_res/f7.ttf");

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        text_title = (TextView) findViewById(R.id.text_title);
        // Only the typeface is applied here; the title keeps the text the layout gives it.
        text_title.setTypeface(font);


        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);

        // Also starts the startup permission request, which initControls sends.
        initControls();
    }

    private void initControls() {
        grid = (GridView) findViewById(R.id.grid);
        // MagazineAdapter fills the grid, and each tapped position is copied into
        // int_selected_images before the dialog opens.
        grid.setAdapter(new MagazineAdapter(this));

        grid.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int_selected_images = position;
                CameraDialog(MagazineGridActivity.this);
            }
        });

        // Both missing are requested together under code 2. Otherwise the else-if order asks for a
        // single missing permission under its own code, 0 for camera and 1 for storage. Example:
        // camera denied and storage granted fails the first test, passes the second and requests
        // code 0 with storage_permission set to true.
        if (ContextCompat.checkSelfPermission(MagazineGridActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(MagazineGridActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            camera_permission = false;
            storage_permission = false;
            ActivityCompat.requestPermissions(MagazineGridActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else if (ContextCompat.checkSelfPermission(MagazineGridActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            camera_permission = false;
            storage_permission = true;
            ActivityCompat.requestPermissions(MagazineGridActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
        } else if (ContextCompat.checkSelfPermission(MagazineGridActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            storage_permission = false;
            camera_permission = true;
            ActivityCompat.requestPermissions(MagazineGridActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // With both held, no request is sent and no callback follows, so the flags are filled
            // here.
            camera_permission = true;
            storage_permission = true;
        }
    }
    /**
     * Image-source dialog. It sets MagazineActivity.int_image_type (1 is gallery, 2 is camera) and
     * then launches, or else asks for the missing permission. The dialog is always dismissed.
     */
    private void CameraDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.camera_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_header);
        txt_title.setTypeface(font);

        ImageView img_cam = dialog.findViewById(R.id.dialog_img_camera);
        ImageView img_gallery = dialog.findViewById(R.id.dialog_img_gallery);
        img_cam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Camera mode needs camera and storage both. When camera is missing it is
                // requested first, and the storage request follows from its grant.
                if(camera_permission && storage_permission){
                    // No extras are put on the Intent, so MagazineActivity can learn the source
                    // only from this static field, which is written before the start.
                    MagazineActivity.int_image_type = 2;

                    final Intent intent = new Intent(MagazineGridActivity.this, MagazineActivity.class);
                    startActivity(intent);
                }else  if(!camera_permission){
                    // Remembers that the camera button is waiting. The request goes out only if
                    // the system still reports the permission missing; otherwise the tap just
                    // closes the dialog.
                    int_camera = 1;
                    if (ContextCompat.checkSelfPermission(MagazineGridActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MagazineGridActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                    }
                }else if(!storage_permission){
                    int_camera = 1;
                    if (ContextCompat.checkSelfPermission(MagazineGridActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MagazineGridActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
                dialog.dismiss();
            }
        });
        img_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Gallery mode depends on storage alone.
                if(storage_permission){
                    MagazineActivity.int_image_type = 1;

                    final Intent intent = new Intent(MagazineGridActivity.this, MagazineActivity.class);
                    startActivity(intent);
                }else{
                    // 0 marks the gallery button, so a later code-1 grant launches with type 1.
                    int_camera = 0;
                    if (ContextCompat.checkSelfPermission(MagazineGridActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MagazineGridActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A camera grant here sets int_image_type to 2, so MagazineActivity opens in camera mode
        // after the camera button, once storage is granted too (asked for next under code 1).
        if (requestCode == 0) {
            // A denied or empty result leaves camera_permission false and launches nothing, so the
            // next camera tap repeats the request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                camera_permission = true;
                MagazineActivity.int_image_type = 2;
                if (!storage_permission) {
                    ActivityCompat.requestPermissions(MagazineGridActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else if (int_camera == 1) {
                    final Intent intent = new Intent(MagazineGridActivity.this, MagazineActivity.class);
                    startActivity(intent);
                }
            }
        } else if (requestCode == 1) {
            // With int_camera still -1, the grant only records the flag. With 0 or 1 it completes
            // the gallery or camera launch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                storage_permission = true;
                if (int_camera == 0) {
                    MagazineActivity.int_image_type = 1;
                    final Intent intent = new Intent(MagazineGridActivity.this, MagazineActivity.class);
                    startActivity(intent);
                } else if (int_camera == 1) {
                    // Returns the marker to 0 before starting, so a later code-1 grant takes the
                    // gallery branch unless the camera button sets 1 again.
                    int_camera = 0;
                    MagazineActivity.int_image_type = 2;
                    final Intent intent = new Intent(MagazineGridActivity.this, MagazineActivity.class);
                    startActivity(intent);
                }
            }
        } else if (requestCode == 2) {
            // grantResults follows the request array in initControls, with CAMERA at index 0 and
            // WRITE_EXTERNAL_STORAGE at index 1. Each flag takes its actual result, and nothing is
            // launched.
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
