/*
 * Photo frame editor screen: it loads one picture from the camera or the gallery, passes it with
 * one of 27 shape resources to Utility.makeMaskImage, and lets the user place draggable stickers
 * and a rendered text image over it before saving or sharing a snapshot. The picture comes back
 * through onActivityResult and is decoded off the main thread by DownloadAsync. It lands in
 * bitmap_bg and bitmap_pic, which each frameN method hands to Utility along with the canvas size
 * that onWindowFocusChanged records. The static int_select_pip links loading to drawing: a
 * finished load sets it to 2 so focus changes redraw frame 1, and a frame tap sets it to 1. Save
 * and share both run getScreenSnapShot and saveBitmap, which leave the written file in contentUri
 * for the two tasks to read. When loaded, an interstitial ad shows on opening the frame or sticker
 * panel and after a save; a ready Unity rewarded placement is shown in place of an immediate save.
 */
package com.zenlenix.pfcollage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenlenix.pfcollage.library.MultiTouchListener;
import com.zenlenix.pfcollage.library.TouchImageView;
import com.zenlenix.pfcollage.library.Utility;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.misc.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is its own click listener, so one onClick serves the five toolbar buttons, the 27
 * frame icons and the 20 sticker icons. The text dialog's buttons get anonymous listeners of their
 * own instead.
 */
public class ShapeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the gallery result from the
     * camera result only by these two values, so they must stay distinct.
     */
    private static final int ACTION_REQUEST_GALLERY = 99;
    private static final int PICK_FROM_CAMERA = 100;
    /**
     * Static, so its value outlives this activity instance; 2 means a picture is loaded and
     * onWindowFocusChanged should redraw frame 1, and 1 means the user picked a frame. It is reset
     * to 0 only in onBackPressed.
     */
    public static int int_select_pip = 0;
    /**
     * Shows the loaded picture; each frame method sets bitmap_pic into it, and loadAsync recycles
     * the bitmap it holds before a new picture is decoded.
     */
    private TouchImageView img_view;
    /**
     * Toolbar buttons; all five share the title font and route to onClick.
     */
    private Button btn_pip, btn_emoticons, btn_text, btn_save, btn_share;
    /**
     * Canvas container. Its measured size becomes width and height, frame1 gives it the blurred
     * background, and its id is the view that getScreenSnapShot captures, so everything inside it
     * ends up in saved and shared images.
     */
    private RelativeLayout rl_main;
    /**
     * mImageView is the view handed to each Utility.makeMaskImage call; btn_1 to btn_27 are the
     * frame icons, matched to frame1 to frame27 in onClick.
     */
    private ImageView mImageView, btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9, btn_10, btn_11,
            btn_12, btn_13, btn_14, btn_15, btn_16, btn_17, btn_18, btn_19, btn_20,
            btn_21, btn_22, btn_23, btn_24, btn_25, btn_26, btn_27;
    /**
     * The frame and sticker panels. ShowPip and ShowStickers each show one and hide the other, and
     * the text button hides both.
     */
    private LinearLayout layout_pip, layout_stickers;

    /* width and height for background*/
    private int width = 0, height = 0, int_image1 = 0, int_image2 = 0, int_image3 = 0, int_image4 = 0, int_image5 = 0
            , int_image6 = 0, int_image7 = 0, int_image8 = 0, int_image9 = 0, int_image10 = 0, int_image11 = 0
            , int_image12 = 0, int_image13 = 0, int_image14 = 0, int_image15 = 0, int_image16 = 0
            , int_image17 = 0, int_image18 = 0, int_image19 = 0, int_image20 = 0, int_txt_color = Color.WHITE;

    /**
     * Sticker picker icons; tapping one toggles the placed sticker with the same number through
     * images_visibility.
     */
    private ImageView img_em_1, img_em_2, img_em_3, img_em_4, img_em_5, img_em_6, img_em_7, img_em_8, img_em_9, img_em_10;
    private ImageView img_em_11, img_em_12, img_em_13, img_em_14, img_em_15, img_em_16, img_em_17, img_em_18, img_em_19, img_em_20;
    /**
     * Container of the sticker menu; show_emoticons and the text dialog's Done button make it
     * visible, and nothing in this class hides it again.
     */
    private RelativeLayout rl_emo;
    /**
     * Placed stickers on the canvas. Each is shown or hidden by images_visibility, and the
     * matching int_imageN field records which: 1 for shown, 0 for hidden.
     */
    private ImageView img_con_1, img_con_2, img_con_3, img_con_4, img_con_5, img_con_6, img_con_7, img_con_8, img_con_9, img_con_10;
    private ImageView img_con_11, img_con_12, img_con_13, img_con_14, img_con_15, img_con_16, img_con_17, img_con_18, img_con_19, img_con_20;
    /**
     * Holds the rendered text image. It is enabled and clickable only after the text button, and
     * the frame and sticker buttons turn it off again.
     */
    private ImageView img_control_text;
    /**
     * One dialog shared by the load, save and share tasks. It is hidden rather than dismissed in
     * their onPostExecute, so the same instance can be shown again.
     */
    private ProgressDialog progress_dialog;
    /* bitmap for background*/
    private Bitmap bitmap_bg, bitmap_pic;
    /**
     * Written by DownloadAsync on its worker thread and read in onPostExecute, both for
     * orientation correction and for the failure message.
     */
    private Uri mUri;
    /**
     * Drawable made from the text bitmap when the text dialog's Done is tapped; replaced on each
     * Done.
     */
    private Drawable selected_d;
    /**
     * Last applied text. text_dialog refills the field with it, so reopening the dialog edits the
     * current text instead of starting empty.
     */
    private String str_text = "";
    /**
     * file: Uri of the file the camera writes into. It is kept across recreation through the saved
     * state, because the camera result carries no Uri of its own.
     */
    private Uri ImageUri;
    /**
     * Subfolder of the public Pictures directory used for both camera captures and saved
     * snapshots.
     */
    private static final String IMAGE_DIRECTORY_NAME = "YouCamera";    //parent directory name for pictures
    private static final int MEDIA_TYPE_IMAGE = 1; //media type constant for pictures
    /**
     * Set by getOutputMediaFile to the capture's bare file name, without the folder.
     */
    private String img_name; //file name of the captured image

    // Text dialog variables
    private Dialog dialog;
    /**
     * Text field of the current dialog; each text_dialog call points this at the new dialog's
     * field.
     */
    private EditText ed_text;
    /**
     * Font chosen in the dialog, or null for the default. Font buttons set it, size buttons
     * re-apply it, and get_bitmap draws with it; it lasts across dialogs.
     */
    private Typeface s_typeface = null;

    // AdMob Integration
    private AdView adView;
    /**
     * Full-screen ad. It is loaded in init_ads and loaded again each time one is closed.
     */
    private InterstitialAd interstitial;

    // UnityAds
    private String incentivizedPlacementId;

    /**
     * Loaded once from assets and applied to the title and the five toolbar buttons.
     */
    private Typeface font;
    private TextView text_title;

    /**
     * All views are looked up and wired here before any listener can fire; onClick depends on
     * img_control_text, which emoticons_menu finds, for the frame and sticker buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shape_layout);

        // An asset that can't be read makes createFromAsset throw, which stops onCreate.
        font = Typeface.createFromAsset(getResources().getAssets(), "fonts_res/f7.ttf");

        text_title = (TextView) findViewById(R.id.txt_title);
        text_title.setText("Shapes Frames");
        text_title.setTypeface(font);

        btn_pip = (Button) findViewById(R.id.btn_pip);
        btn_pip.setOnClickListener(this);

        btn_emoticons = (Button) findViewById(R.id.btn_emoticons);
        btn_emoticons.setOnClickListener(this);

        btn_text = (Button) findViewById(R.id.btn_text);
        btn_text.setOnClickListener(this);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        btn_share = (Button) findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);

        btn_pip.setTypeface(font);
        btn_emoticons.setTypeface(font);
        btn_text.setTypeface(font);
        btn_save.setTypeface(font);
        btn_share.setTypeface(font);

        rl_main = (RelativeLayout) findViewById(R.id.ll_main);
        mImageView = (ImageView) findViewById(R.id.imageview_id);
        img_view = (TouchImageView) findViewById(R.id.imageview_main);
        layout_pip = (LinearLayout) findViewById(R.id.ll_pip);
        layout_stickers = (LinearLayout) findViewById(R.id.ll_stickers);

        // call method for emoticons
        emoticons_menu();

        // Runs after setContentView because it looks up the banner view in this layout.
        init_ads();

        // The 27 frame icons start empty; PiPIcons fills them once a picture is loaded or the
        // frame panel is opened.
        btn_1 = (ImageView) findViewById(R.id.img_1);
        btn_2 = (ImageView) findViewById(R.id.img_2);
        btn_3 = (ImageView) findViewById(R.id.img_3);
        btn_4 = (ImageView) findViewById(R.id.img_4);
        btn_5 = (ImageView) findViewById(R.id.img_5);
        btn_6 = (ImageView) findViewById(R.id.img_6);
        btn_7 = (ImageView) findViewById(R.id.img_7);
        btn_8 = (ImageView) findViewById(R.id.img_8);
        btn_9 = (ImageView) findViewById(R.id.img_9);
        btn_10 = (ImageView) findViewById(R.id.img_10);
        btn_11 = (ImageView) findViewById(R.id.img_11);
        btn_12 = (ImageView) findViewById(R.id.img_12);
        btn_13 = (ImageView) findViewById(R.id.img_13);
        btn_14 = (ImageView) findViewById(R.id.img_14);
        btn_15 = (ImageView) findViewById(R.id.img_15);
        btn_16 = (ImageView) findViewById(R.id.img_16);
        btn_17 = (ImageView) findViewById(R.id.img_17);
        btn_18 = (ImageView) findViewById(R.id.img_18);
        btn_19 = (ImageView) findViewById(R.id.img_19);
        btn_20 = (ImageView) findViewById(R.id.img_20);
        btn_21 = (ImageView) findViewById(R.id.img_21);
        btn_22 = (ImageView) findViewById(R.id.img_22);
        btn_23 = (ImageView) findViewById(R.id.img_23);
        btn_24 = (ImageView) findViewById(R.id.img_24);
        btn_25 = (ImageView) findViewById(R.id.img_25);
        btn_26 = (ImageView) findViewById(R.id.img_26);
        btn_27 = (ImageView) findViewById(R.id.img_27);

        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
        btn_7.setOnClickListener(this);
        btn_8.setOnClickListener(this);
        btn_9.setOnClickListener(this);
        btn_10.setOnClickListener(this);
        btn_11.setOnClickListener(this);
        btn_12.setOnClickListener(this);
        btn_13.setOnClickListener(this);
        btn_14.setOnClickListener(this);
        btn_15.setOnClickListener(this);
        btn_16.setOnClickListener(this);
        btn_17.setOnClickListener(this);
        btn_18.setOnClickListener(this);
        btn_19.setOnClickListener(this);
        btn_20.setOnClickListener(this);
        btn_21.setOnClickListener(this);
        btn_22.setOnClickListener(this);
        btn_23.setOnClickListener(this);
        btn_24.setOnClickListener(this);
        btn_25.setOnClickListener(this);
        btn_26.setOnClickListener(this);
        btn_27.setOnClickListener(this);
        // Not cancelable, so back or a touch outside can't close it while a load or save is
        // running; only the tasks' onPostExecute hides it.
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage("Please wait...");
        progress_dialog.setCancelable(false);

        // Utility.int_image_type picks the source: 1 opens the camera, 2 the gallery. Any other
        // value opens neither, and no picture is loaded. A recreated editor opens neither: the
        // result of the one opened before still comes back to it.
        if (savedInstanceState == null && Utility.int_image_type == 1) {
            captureImage();
        } else if (savedInstanceState == null && Utility.int_image_type == 2) {
            pickFromGallery();
        }
    }

    /**
     * Dispatch is by identity: the tapped view is compared with each field in turn, the first
     * match wins, and a view matching none of them does nothing.
     */
    @Override
    public void onClick(View v) {
        // Frame panel: an interstitial shows first if one is loaded, and the text image stops
        // taking input until the text button turns it back on.
        if (v == btn_pip) {
            show_ads();
            img_control_text.setEnabled(false);
            img_control_text.setClickable(false);
            ShowPip();
        } else if (v == btn_emoticons) {
            // Sticker panel gets the same interstitial and text lock as the frame panel.
            show_ads();
            img_control_text.setEnabled(false);
            img_control_text.setClickable(false);
            ShowStickers();
        } else if (v == btn_text) {
            // Text mode: the text image takes input, placed stickers stop, both panels close and
            // their icons are cleared before the dialog opens.
            img_control_text.setEnabled(true);
            img_control_text.setClickable(true);

            emoticons_disable_enable(false);
            layout_pip.setVisibility(View.GONE);
            layout_stickers.setVisibility(View.GONE);
            emoticonsHide();
            PiPClearIcons();

            //for popping text dialog
            text_dialog(ShapeActivity.this);

        } else if (v == btn_save) {
            // A save tap either shows the rewarded ad, with the save then run from
            // onUnityAdsFinish, or saves at once; it never does both directly.
            if (UnityAds.isReady(incentivizedPlacementId)) {
                UnityAds.show(ShapeActivity.this, incentivizedPlacementId);
            } else {
                saves sv = new saves();
                sv.execute();
            }
        } else if (v == btn_share) {
            // Sharing takes a fresh snapshot and writes it to a new file each time, even if the
            // canvas was saved a moment before.
            shares share = new shares();
            share.execute("");
        } else if (v == btn_1) {
            // Every frame button follows the same order: highlight the icon, mark a frame as
            // picked, then redraw with that frame's mask.
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame1();
        } else if (v == btn_2) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame2();
        } else if (v == btn_3) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame3();
        } else if (v == btn_4) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame4();
        } else if (v == btn_5) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame5();
        } else if (v == btn_6) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame6();
        } else if (v == btn_7) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame7();
        } else if (v == btn_8) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame8();
        } else if (v == btn_9) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame9();
        } else if (v == btn_10) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame10();
        } else if (v == btn_11) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame11();
        } else if (v == btn_12) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame12();
        } else if (v == btn_13) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame13();
        } else if (v == btn_14) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame14();
        } else if (v == btn_15) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame15();
        } else if (v == btn_16) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame16();
        } else if (v == btn_17) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame17();
        } else if (v == btn_18) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame18();
        } else if (v == btn_19) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame19();
        } else if (v == btn_20) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame20();
        } else if (v == btn_21) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame21();
        } else if (v == btn_22) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame22();
        } else if (v == btn_23) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame23();
        } else if (v == btn_24) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame24();
        } else if (v == btn_25) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame25();
        } else if (v == btn_26) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame26();
        } else if (v == btn_27) {
            PiPIconsBackground(v);
            int_select_pip = 1;
            frame27();
        } else if (v == img_em_1) {
            images_visibility(1);
        } else if (v == img_em_2) {
            images_visibility(2);
        } else if (v == img_em_3) {
            images_visibility(3);
        } else if (v == img_em_4) {
            images_visibility(4);
        } else if (v == img_em_5) {
            images_visibility(5);
        } else if (v == img_em_6) {
            images_visibility(6);
        } else if (v == img_em_7) {
            images_visibility(7);
        } else if (v == img_em_8) {
            images_visibility(8);
        } else if (v == img_em_9) {
            images_visibility(9);
        } else if (v == img_em_10) {
            images_visibility(10);
        } else if (v == img_em_11) {
            images_visibility(11);
        } else if (v == img_em_12) {
            images_visibility(12);
        } else if (v == img_em_13) {
            images_visibility(13);
        } else if (v == img_em_14) {
            images_visibility(14);
        } else if (v == img_em_15) {
            images_visibility(15);
        } else if (v == img_em_16) {
            images_visibility(16);
        } else if (v == img_em_17) {
            images_visibility(17);
        } else if (v == img_em_18) {
            images_visibility(18);
        } else if (v == img_em_19) {
            images_visibility(19);
        } else if (v == img_em_20) {
            images_visibility(20);
        }
    }

    /**
     * Sets up all three ad paths: Unity Ads with a listener that records rewarded placements, the
     * banner in the layout, and an interstitial that is preloaded now so show_ads usually has one
     * ready.
     */
    private void init_ads() {
        // Unity ADS
        UnityAdsListener unityAdsListener = new UnityAdsListener();
        // The listener fills incentivizedPlacementId once Unity reports a matching placement as
        // ready; until then the save button saves directly.
        UnityAds.initialize(this, getResources().getString(R.string.ad_unity_id), unityAdsListener);

        // Google AdMob integration
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Interstitial Ads
        interstitial = new InterstitialAd(ShapeActivity.this);
        interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_full_id));

        requestNewInterstitial();

        // The listener goes on after the first request; reloading in onAdClosed keeps a new
        // interstitial on the way after each one the user closes.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
            }
        });
    }

    /**
     * Shows only an ad that has finished loading; if none is ready the call does nothing and
     * requests nothing.
     */
    private void show_ads() {
        if (interstitial.isLoaded())
            interstitial.show();
    }

    /**
     * Each call builds a new request; the result replaces whatever the interstitial held.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);
    }

    /**
     * Finds the sticker menu and wires two sets of views: the 20 menu icons go to onClick, and the
     * 20 placed stickers plus the text image each get a separate MultiTouchListener instance.
     */
    private void emoticons_menu() {
        rl_emo = (RelativeLayout) findViewById(R.id.ll_menu_frame);

        img_em_1 = (ImageView) findViewById(R.id.control_1);
        img_em_1.setOnClickListener(this);
        img_em_2 = (ImageView) findViewById(R.id.control_2);
        img_em_2.setOnClickListener(this);
        img_em_3 = (ImageView) findViewById(R.id.control_3);
        img_em_3.setOnClickListener(this);
        img_em_4 = (ImageView) findViewById(R.id.control_4);
        img_em_4.setOnClickListener(this);
        img_em_5 = (ImageView) findViewById(R.id.control_5);
        img_em_5.setOnClickListener(this);
        img_em_6 = (ImageView) findViewById(R.id.control_6);
        img_em_6.setOnClickListener(this);
        img_em_7 = (ImageView) findViewById(R.id.control_7);
        img_em_7.setOnClickListener(this);
        img_em_8 = (ImageView) findViewById(R.id.control_8);
        img_em_8.setOnClickListener(this);
        img_em_9 = (ImageView) findViewById(R.id.control_9);
        img_em_9.setOnClickListener(this);
        img_em_10 = (ImageView) findViewById(R.id.control_10);
        img_em_10.setOnClickListener(this);
        img_em_11 = (ImageView) findViewById(R.id.control_11);
        img_em_11.setOnClickListener(this);
        img_em_12 = (ImageView) findViewById(R.id.control_12);
        img_em_12.setOnClickListener(this);
        img_em_13 = (ImageView) findViewById(R.id.control_13);
        img_em_13.setOnClickListener(this);
        img_em_14 = (ImageView) findViewById(R.id.control_14);
        img_em_14.setOnClickListener(this);
        img_em_15 = (ImageView) findViewById(R.id.control_15);
        img_em_15.setOnClickListener(this);
        img_em_16 = (ImageView) findViewById(R.id.control_16);
        img_em_16.setOnClickListener(this);
        img_em_17 = (ImageView) findViewById(R.id.control_17);
        img_em_17.setOnClickListener(this);
        img_em_18 = (ImageView) findViewById(R.id.control_18);
        img_em_18.setOnClickListener(this);
        img_em_19 = (ImageView) findViewById(R.id.control_19);
        img_em_19.setOnClickListener(this);
        img_em_20 = (ImageView) findViewById(R.id.control_20);
        img_em_20.setOnClickListener(this);


        // Placed stickers get touch listeners, not click listeners, so their touches go to
        // MultiTouchListener rather than onClick.
        img_con_1 = (ImageView) findViewById(R.id.img_control_1);
        img_con_1.setOnTouchListener(new MultiTouchListener());
        img_con_2 = (ImageView) findViewById(R.id.img_control_2);
        img_con_2.setOnTouchListener(new MultiTouchListener());
        img_con_3 = (ImageView) findViewById(R.id.img_control_3);
        img_con_3.setOnTouchListener(new MultiTouchListener());
        img_con_4 = (ImageView) findViewById(R.id.img_control_4);
        img_con_4.setOnTouchListener(new MultiTouchListener());
        img_con_5 = (ImageView) findViewById(R.id.img_control_5);
        img_con_5.setOnTouchListener(new MultiTouchListener());
        img_con_6 = (ImageView) findViewById(R.id.img_control_6);
        img_con_6.setOnTouchListener(new MultiTouchListener());
        img_con_7 = (ImageView) findViewById(R.id.img_control_7);
        img_con_7.setOnTouchListener(new MultiTouchListener());
        img_con_8 = (ImageView) findViewById(R.id.img_control_8);
        img_con_8.setOnTouchListener(new MultiTouchListener());
        img_con_9 = (ImageView) findViewById(R.id.img_control_9);
        img_con_9.setOnTouchListener(new MultiTouchListener());
        img_con_10 = (ImageView) findViewById(R.id.img_control_10);
        img_con_10.setOnTouchListener(new MultiTouchListener());
        img_con_11 = (ImageView) findViewById(R.id.img_control_11);
        img_con_11.setOnTouchListener(new MultiTouchListener());
        img_con_12 = (ImageView) findViewById(R.id.img_control_12);
        img_con_12.setOnTouchListener(new MultiTouchListener());
        img_con_13 = (ImageView) findViewById(R.id.img_control_13);
        img_con_13.setOnTouchListener(new MultiTouchListener());
        img_con_14 = (ImageView) findViewById(R.id.img_control_14);
        img_con_14.setOnTouchListener(new MultiTouchListener());
        img_con_15 = (ImageView) findViewById(R.id.img_control_15);
        img_con_15.setOnTouchListener(new MultiTouchListener());
        img_con_16 = (ImageView) findViewById(R.id.img_control_16);
        img_con_16.setOnTouchListener(new MultiTouchListener());
        img_con_17 = (ImageView) findViewById(R.id.img_control_17);
        img_con_17.setOnTouchListener(new MultiTouchListener());
        img_con_18 = (ImageView) findViewById(R.id.img_control_18);
        img_con_18.setOnTouchListener(new MultiTouchListener());
        img_con_19 = (ImageView) findViewById(R.id.img_control_19);
        img_con_19.setOnTouchListener(new MultiTouchListener());
        img_con_20 = (ImageView) findViewById(R.id.img_control_20);
        img_con_20.setOnTouchListener(new MultiTouchListener());

        // The text image shares the touch handling of the stickers; onClick enables or disables it
        // depending on the mode.
        img_control_text = (ImageView) findViewById(R.id.txt_image);
        img_control_text.setOnTouchListener(new MultiTouchListener());
    }

    /**
     * Toggles one placed sticker. Tap 3 with int_image3 at 0: icon 3 is highlighted, sticker 3
     * gets resource a3 and becomes visible, and the flag turns 1. Tap 3 again: all icons go plain,
     * sticker 3 becomes GONE, and the flag returns to 0. A number outside 1 to 20 only resets the
     * highlights.
     */
    private void images_visibility(int btn_num) {

        // Called before the flag flips, because select_emo_bg reads the old flag to decide whether
        // the icon should be marked.
        select_emo_bg(btn_num);

        if (btn_num == 1) {
            // The background resource is set again on each show; hiding uses GONE, so a hidden
            // sticker takes no room in the layout.
            if (int_image1 == 0) {
                int_image1 = 1;
                img_con_1.setBackgroundResource(R.drawable.a1);
                img_con_1.setVisibility(View.VISIBLE);
            } else {
                int_image1 = 0;
                img_con_1.setVisibility(View.GONE);
            }
        } else if (btn_num == 2) {
            if (int_image2 == 0) {
                int_image2 = 1;
                img_con_2.setBackgroundResource(R.drawable.a2);
                img_con_2.setVisibility(View.VISIBLE);
            } else {
                int_image2 = 0;
                img_con_2.setVisibility(View.GONE);
            }
        } else if (btn_num == 3) {
            if (int_image3 == 0) {
                int_image3 = 1;
                img_con_3.setBackgroundResource(R.drawable.a3);
                img_con_3.setVisibility(View.VISIBLE);
            } else {
                int_image3 = 0;
                img_con_3.setVisibility(View.GONE);
            }
        } else if (btn_num == 4) {
            if (int_image4 == 0) {
                int_image4 = 1;
                img_con_4.setBackgroundResource(R.drawable.a4);
                img_con_4.setVisibility(View.VISIBLE);
            } else {
                int_image4 = 0;
                img_con_4.setVisibility(View.GONE);
            }
        } else if (btn_num == 5) {
            if (int_image5 == 0) {
                int_image5 = 1;
                img_con_5.setBackgroundResource(R.drawable.a5);
                img_con_5.setVisibility(View.VISIBLE);
            } else {
                int_image5 = 0;
                img_con_5.setVisibility(View.GONE);
            }
        } else if (btn_num == 6) {
            if (int_image6 == 0) {
                int_image6 = 1;
                img_con_6.setBackgroundResource(R.drawable.a6);
                img_con_6.setVisibility(View.VISIBLE);
            } else {
                int_image6 = 0;
                img_con_6.setVisibility(View.GONE);
            }
        } else if (btn_num == 7) {
            if (int_image7 == 0) {
                int_image7 = 1;
                img_con_7.setBackgroundResource(R.drawable.a7);
                img_con_7.setVisibility(View.VISIBLE);
            } else {
                int_image7 = 0;
                img_con_7.setVisibility(View.GONE);
            }
        } else if (btn_num == 8) {
            if (int_image8 == 0) {
                int_image8 = 1;
                img_con_8.setBackgroundResource(R.drawable.a8);
                img_con_8.setVisibility(View.VISIBLE);
            } else {
                int_image8 = 0;
                img_con_8.setVisibility(View.GONE);
            }
        } else if (btn_num == 9) {
            if (int_image9 == 0) {
                int_image9 = 1;
                img_con_9.setBackgroundResource(R.drawable.a9);
                img_con_9.setVisibility(View.VISIBLE);
            } else {
                int_image9 = 0;
                img_con_9.setVisibility(View.GONE);
            }
        } else if (btn_num == 10) {
            if (int_image10 == 0) {
                int_image10 = 1;
                img_con_10.setBackgroundResource(R.drawable.a10);
                img_con_10.setVisibility(View.VISIBLE);
            } else {
                int_image10 = 0;
                img_con_10.setVisibility(View.GONE);
            }
        } else if (btn_num == 11) {
            if (int_image11 == 0) {
                int_image11 = 1;
                img_con_11.setBackgroundResource(R.drawable.a11);
                img_con_11.setVisibility(View.VISIBLE);
            } else {
                int_image11 = 0;
                img_con_11.setVisibility(View.GONE);
            }
        } else if (btn_num == 12) {
            if (int_image12 == 0) {
                int_image12 = 1;
                img_con_12.setBackgroundResource(R.drawable.a12);
                img_con_12.setVisibility(View.VISIBLE);
            } else {
                int_image12 = 0;
                img_con_12.setVisibility(View.GONE);
            }
        } else if (btn_num == 13) {
            if (int_image13 == 0) {
                int_image13 = 1;
                img_con_13.setBackgroundResource(R.drawable.a13);
                img_con_13.setVisibility(View.VISIBLE);
            } else {
                int_image13 = 0;
                img_con_13.setVisibility(View.GONE);
            }
        } else if (btn_num == 14) {
            if (int_image14 == 0) {
                int_image14 = 1;
                img_con_14.setBackgroundResource(R.drawable.a14);
                img_con_14.setVisibility(View.VISIBLE);
            } else {
                int_image14 = 0;
                img_con_14.setVisibility(View.GONE);
            }
        } else if (btn_num == 15) {
            if (int_image15 == 0) {
                int_image15 = 1;
                img_con_15.setBackgroundResource(R.drawable.a15);
                img_con_15.setVisibility(View.VISIBLE);
            } else {
                int_image15 = 0;
                img_con_15.setVisibility(View.GONE);
            }
        } else if (btn_num == 16) {
            if (int_image16 == 0) {
                int_image16 = 1;
                img_con_16.setBackgroundResource(R.drawable.a16);
                img_con_16.setVisibility(View.VISIBLE);
            } else {
                int_image16 = 0;
                img_con_16.setVisibility(View.GONE);
            }
        } else if (btn_num == 17) {
            if (int_image17 == 0) {
                int_image17 = 1;
                img_con_17.setBackgroundResource(R.drawable.a17);
                img_con_17.setVisibility(View.VISIBLE);
            } else {
                int_image17 = 0;
                img_con_17.setVisibility(View.GONE);
            }
        } else if (btn_num == 18) {
            if (int_image18 == 0) {
                int_image18 = 1;
                img_con_18.setBackgroundResource(R.drawable.a18);
                img_con_18.setVisibility(View.VISIBLE);
            } else {
                int_image18 = 0;
                img_con_18.setVisibility(View.GONE);
            }
        } else if (btn_num == 19) {
            if (int_image19 == 0) {
                int_image19 = 1;
                img_con_19.setBackgroundResource(R.drawable.a19);
                img_con_19.setVisibility(View.VISIBLE);
            } else {
                int_image19 = 0;
                img_con_19.setVisibility(View.GONE);
            }
        } else if (btn_num == 20) {
            if (int_image20 == 0) {
                int_image20 = 1;
                img_con_20.setBackgroundResource(R.drawable.a20);
                img_con_20.setVisibility(View.VISIBLE);
            } else {
                int_image20 = 0;
                img_con_20.setVisibility(View.GONE);
            }
        }
    }

    // select emoticons background when clicked
    private void select_emo_bg(int btn_num) {
        // set normal background
        img_em_1.setBackgroundResource(R.drawable.btn_bg);
        // All 20 icons are reset first, so at most one icon is highlighted after the call, however
        // many stickers are on the canvas.
        img_em_2.setBackgroundResource(R.drawable.btn_bg);
        img_em_3.setBackgroundResource(R.drawable.btn_bg);
        img_em_4.setBackgroundResource(R.drawable.btn_bg);
        img_em_5.setBackgroundResource(R.drawable.btn_bg);
        img_em_6.setBackgroundResource(R.drawable.btn_bg);
        img_em_7.setBackgroundResource(R.drawable.btn_bg);
        img_em_8.setBackgroundResource(R.drawable.btn_bg);
        img_em_9.setBackgroundResource(R.drawable.btn_bg);
        img_em_10.setBackgroundResource(R.drawable.btn_bg);
        img_em_11.setBackgroundResource(R.drawable.btn_bg);
        img_em_12.setBackgroundResource(R.drawable.btn_bg);
        img_em_13.setBackgroundResource(R.drawable.btn_bg);
        img_em_14.setBackgroundResource(R.drawable.btn_bg);
        img_em_15.setBackgroundResource(R.drawable.btn_bg);
        img_em_16.setBackgroundResource(R.drawable.btn_bg);
        img_em_17.setBackgroundResource(R.drawable.btn_bg);
        img_em_18.setBackgroundResource(R.drawable.btn_bg);
        img_em_19.setBackgroundResource(R.drawable.btn_bg);
        img_em_20.setBackgroundResource(R.drawable.btn_bg);

        // The flag still holds its value from before the tap: 0 means the sticker is about to
        // appear, so its icon is marked, and 1 means it is about to disappear, so the icon stays
        // plain.
        if (btn_num == 1) {
            if (int_image1 == 0)
                img_em_1.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_1.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 2) {
            if (int_image2 == 0)
                img_em_2.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_2.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 3) {
            if (int_image3 == 0)
                img_em_3.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_3.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 4) {
            if (int_image4 == 0)
                img_em_4.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_4.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 5) {
            if (int_image5 == 0)
                img_em_5.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_5.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 6) {
            if (int_image6 == 0)
                img_em_6.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_6.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 7) {
            if (int_image7 == 0)
                img_em_7.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_7.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 8) {
            if (int_image8 == 0)
                img_em_8.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_8.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 9) {
            if (int_image9 == 0)
                img_em_9.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_9.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 10) {
            if (int_image10 == 0)
                img_em_10.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_10.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 11) {
            if (int_image11 == 0)
                img_em_11.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_11.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 12) {
            if (int_image12 == 0)
                img_em_12.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_12.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 13) {
            if (int_image13 == 0)
                img_em_13.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_13.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 14) {
            if (int_image14 == 0)
                img_em_14.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_14.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 15) {
            if (int_image15 == 0)
                img_em_15.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_15.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 16) {
            if (int_image16 == 0)
                img_em_16.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_16.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 17) {
            if (int_image17 == 0)
                img_em_17.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_17.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 18) {
            if (int_image18 == 0)
                img_em_18.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_18.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 19) {
            if (int_image19 == 0)
                img_em_19.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_19.setBackgroundResource(R.drawable.btn_bg);
        } else if (btn_num == 20) {
            if (int_image20 == 0)
                img_em_20.setBackgroundResource(R.drawable.selectedbg);
            else
                img_em_20.setBackgroundResource(R.drawable.btn_bg);
        }
    }

    // pip icons
    private void PiPIcons(){
        // Frame icons 1 to 20 use the s_ resources and 21 to 27 the pip_ resources; the numbers
        // match the frame methods that each icon's tap runs.
        btn_1.setImageResource(R.drawable.s_1);
        btn_2.setImageResource(R.drawable.s_2);
        btn_3.setImageResource(R.drawable.s_3);
        btn_4.setImageResource(R.drawable.s_4);
        btn_5.setImageResource(R.drawable.s_5);
        btn_6.setImageResource(R.drawable.s_6);
        btn_7.setImageResource(R.drawable.s_7);
        btn_8.setImageResource(R.drawable.s_8);
        btn_9.setImageResource(R.drawable.s_9);
        btn_10.setImageResource(R.drawable.s_10);
        btn_11.setImageResource(R.drawable.s_11);
        btn_12.setImageResource(R.drawable.s_12);
        btn_13.setImageResource(R.drawable.s_13);
        btn_14.setImageResource(R.drawable.s_14);
        btn_15.setImageResource(R.drawable.s_15);
        btn_16.setImageResource(R.drawable.s_16);
        btn_17.setImageResource(R.drawable.s_17);
        btn_18.setImageResource(R.drawable.s_18);
        btn_19.setImageResource(R.drawable.s_19);
        btn_20.setImageResource(R.drawable.s_20);
        btn_21.setImageResource(R.drawable.pip_21);
        btn_22.setImageResource(R.drawable.pip_22);
        btn_23.setImageResource(R.drawable.pip_23);
        btn_24.setImageResource(R.drawable.pip_24);
        btn_25.setImageResource(R.drawable.pip_25);
        btn_26.setImageResource(R.drawable.pip_26);
        btn_27.setImageResource(R.drawable.pip_27);
    }

    /**
     * Empties the image of frame icons 1 to 20; btn_21 to btn_27 keep whatever PiPIcons gave them,
     * and no icon loses its highlight.
     */
    private void PiPClearIcons(){
        btn_1.setImageResource(0);
        btn_2.setImageResource(0);
        btn_3.setImageResource(0);
        btn_4.setImageResource(0);
        btn_5.setImageResource(0);
        btn_6.setImageResource(0);
        btn_7.setImageResource(0);
        btn_8.setImageResource(0);
        btn_9.setImageResource(0);
        btn_10.setImageResource(0);
        btn_11.setImageResource(0);
        btn_12.setImageResource(0);
        btn_13.setImageResource(0);
        btn_14.setImageResource(0);
        btn_15.setImageResource(0);
        btn_16.setImageResource(0);
        btn_17.setImageResource(0);
        btn_18.setImageResource(0);
        btn_19.setImageResource(0);
        btn_20.setImageResource(0);
    }

    /**
     * Clears only the icon images in the sticker menu; placed stickers and their int_imageN flags
     * stay as they are, so the stickers remain on the canvas.
     */
    private void emoticonsHide() {
        img_em_1.setImageResource(0);
        img_em_2.setImageResource(0);
        img_em_3.setImageResource(0);
        img_em_4.setImageResource(0);
        img_em_5.setImageResource(0);
        img_em_6.setImageResource(0);
        img_em_7.setImageResource(0);
        img_em_8.setImageResource(0);
        img_em_9.setImageResource(0);
        img_em_10.setImageResource(0);
        img_em_11.setImageResource(0);
        img_em_12.setImageResource(0);
        img_em_13.setImageResource(0);
        img_em_14.setImageResource(0);
        img_em_15.setImageResource(0);
        img_em_16.setImageResource(0);
        img_em_17.setImageResource(0);
        img_em_18.setImageResource(0);
        img_em_19.setImageResource(0);
        img_em_20.setImageResource(0);
    }

    /**
     * Turns input on or off for every placed sticker at once; visibility is untouched, so disabled
     * stickers are still drawn and saved.
     */
    private void emoticons_disable_enable(boolean enable) {
        img_con_1.setEnabled(enable);
        img_con_1.setClickable(enable);
        img_con_2.setEnabled(enable);
        img_con_2.setClickable(enable);
        img_con_3.setEnabled(enable);
        img_con_3.setClickable(enable);
        img_con_4.setEnabled(enable);
        img_con_4.setClickable(enable);
        img_con_5.setEnabled(enable);
        img_con_5.setClickable(enable);
        img_con_6.setEnabled(enable);
        img_con_6.setClickable(enable);
        img_con_7.setEnabled(enable);
        img_con_7.setClickable(enable);
        img_con_8.setEnabled(enable);
        img_con_8.setClickable(enable);
        img_con_9.setEnabled(enable);
        img_con_9.setClickable(enable);
        img_con_10.setEnabled(enable);
        img_con_10.setClickable(enable);
        img_con_11.setEnabled(enable);
        img_con_11.setClickable(enable);
        img_con_12.setEnabled(enable);
        img_con_12.setClickable(enable);
        img_con_13.setEnabled(enable);
        img_con_13.setClickable(enable);
        img_con_14.setEnabled(enable);
        img_con_14.setClickable(enable);
        img_con_15.setEnabled(enable);
        img_con_15.setClickable(enable);
        img_con_16.setEnabled(enable);
        img_con_16.setClickable(enable);
        img_con_17.setEnabled(enable);
        img_con_17.setClickable(enable);
        img_con_18.setEnabled(enable);
        img_con_18.setClickable(enable);
        img_con_19.setEnabled(enable);
        img_con_19.setClickable(enable);
        img_con_20.setEnabled(enable);
        img_con_20.setClickable(enable);
    }

    /**
     * Reverse of emoticonsHide: placed stickers take input again, the menu container is shown, and
     * the 20 icons get their small-version resources.
     */
    private void show_emoticons() {
        //enable emoticons before showing them
        emoticons_disable_enable(true);

        rl_emo.setVisibility(View.VISIBLE);
        img_em_1.setImageResource(R.drawable.a1s);
        img_em_2.setImageResource(R.drawable.a2s);
        img_em_3.setImageResource(R.drawable.a3s);
        img_em_4.setImageResource(R.drawable.a4s);
        img_em_5.setImageResource(R.drawable.a5s);
        img_em_6.setImageResource(R.drawable.a6s);
        img_em_7.setImageResource(R.drawable.a7s);
        img_em_8.setImageResource(R.drawable.a8s);
        img_em_9.setImageResource(R.drawable.a9s);
        img_em_10.setImageResource(R.drawable.a10s);
        img_em_11.setImageResource(R.drawable.a11s);
        img_em_12.setImageResource(R.drawable.a12s);
        img_em_13.setImageResource(R.drawable.a13s);
        img_em_14.setImageResource(R.drawable.a14s);
        img_em_15.setImageResource(R.drawable.a15s);
        img_em_16.setImageResource(R.drawable.a16s);
        img_em_17.setImageResource(R.drawable.a17s);
        img_em_18.setImageResource(R.drawable.a18s);
        img_em_19.setImageResource(R.drawable.a19s);
        img_em_20.setImageResource(R.drawable.a20s);
    }

    /**
     * Width and height are read on every focus change because the container measures 0 until the
     * first layout; every frame method and get_bitmap use these two fields.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        width = rl_main.getWidth();
        height = rl_main.getHeight();

        // Focus comes back after the picker or camera returns and after dialogs close. Until the
        // user picks a frame, the canvas is redrawn with frame 1 each time.
        if (int_select_pip == 2) {
            frame1();
            // The frame icons are refilled along with the redraw, so they are ready when the frame
            // panel opens.
            PiPIcons();
        }
    }

    /**
     * Order for the frame panel: sticker icons cleared and stickers locked, frame icons filled,
     * then the panels swapped.
     */
    private void ShowPip() {
        emoticonsHide();
        emoticons_disable_enable(false);

        PiPIcons();
        layout_pip.setVisibility(View.VISIBLE);
        layout_stickers.setVisibility(View.GONE);
    }

    /**
     * Order for the sticker panel: frame icons cleared, stickers unlocked and the menu filled,
     * then the panels swapped.
     */
    private void ShowStickers() {
        PiPClearIcons();
        emoticons_disable_enable(true);
        show_emoticons();

        layout_pip.setVisibility(View.GONE);
        layout_stickers.setVisibility(View.VISIBLE);
    }

    // pip frames
    private void frame1() {
        // Mask resource, canvas width and canvas height go to Utility.makeMaskImage, which needs a
        // canvas that has its size.
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape1, width, height);
        // The picture view also gets the unmasked picture, next to whatever Utility draws into
        // mImageView.
        img_view.setImageBitmap(bitmap_pic);
        // Only frame1 sets the container's background to a blurred copy of the picture; frames 2
        // to 27 leave that background as frame1 set it.
        rl_main.setBackgroundDrawable(new BitmapDrawable(Utility.blur(this, bitmap_pic)));
    }

    private void frame2() {
        // Frames 2 to 27 differ from frame1 only in the mask resource, and they leave the
        // background alone; frames 21 to 27 use the mask_ resources and 1 to 20 the shape ones.
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape2, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame3() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape3, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame4() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape4, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame5() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape5, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame6() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape6, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame7() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape7, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame8() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape8, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame9() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape9, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame10() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape10, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame11() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape11, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame12() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape12, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame13() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape13, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame14() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape14, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame15() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape15, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame16() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape16, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame17() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape17, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame18() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape18, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame19() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape19, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame20() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.shape20, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame21() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.mask_21, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame22() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.mask_22, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame23() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.mask_23, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame24() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.mask_24, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame25() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.mask_25, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame26() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.mask_26, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    private void frame27() {
        Utility.makeMaskImage(this, mImageView, bitmap_bg, R.drawable.mask_27, width, height);
        img_view.setImageBitmap(bitmap_pic);
    }

    // highlight the selected frame icon
    private void PiPIconsBackground(View v) {
        // Every frame icon is reset before the tapped view is marked, so exactly one frame icon
        // shows as selected afterwards; from onClick, v is one of btn_1 to btn_27.
        btn_1.setBackgroundResource(R.drawable.btn_bg);
        btn_2.setBackgroundResource(R.drawable.btn_bg);
        btn_3.setBackgroundResource(R.drawable.btn_bg);
        btn_4.setBackgroundResource(R.drawable.btn_bg);
        btn_5.setBackgroundResource(R.drawable.btn_bg);
        btn_6.setBackgroundResource(R.drawable.btn_bg);
        btn_7.setBackgroundResource(R.drawable.btn_bg);
        btn_8.setBackgroundResource(R.drawable.btn_bg);
        btn_9.setBackgroundResource(R.drawable.btn_bg);
        btn_10.setBackgroundResource(R.drawable.btn_bg);
        btn_11.setBackgroundResource(R.drawable.btn_bg);
        btn_12.setBackgroundResource(R.drawable.btn_bg);
        btn_13.setBackgroundResource(R.drawable.btn_bg);
        btn_14.setBackgroundResource(R.drawable.btn_bg);
        btn_15.setBackgroundResource(R.drawable.btn_bg);
        btn_16.setBackgroundResource(R.drawable.btn_bg);
        btn_17.setBackgroundResource(R.drawable.btn_bg);
        btn_18.setBackgroundResource(R.drawable.btn_bg);
        btn_19.setBackgroundResource(R.drawable.btn_bg);
        btn_20.setBackgroundResource(R.drawable.btn_bg);
        btn_21.setBackgroundResource(R.drawable.btn_bg);
        btn_22.setBackgroundResource(R.drawable.btn_bg);
        btn_23.setBackgroundResource(R.drawable.btn_bg);
        btn_24.setBackgroundResource(R.drawable.btn_bg);
        btn_25.setBackgroundResource(R.drawable.btn_bg);
        btn_26.setBackgroundResource(R.drawable.btn_bg);
        btn_27.setBackgroundResource(R.drawable.btn_bg);

        v.setBackgroundResource(R.drawable.selectedbg);
    }

    /**
     * The picked item returns to onActivityResult under ACTION_REQUEST_GALLERY, with its Uri in
     * the result data.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, "Choose a Picture");
        startActivityForResult(chooser, ACTION_REQUEST_GALLERY);
    }

    //capturing image
    private void captureImage() {
        // ImageUri is set before the camera starts, and also when the folder can't be made, in
        // which case it becomes null and nothing is launched.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //this is where our image will be saved
        ImageUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        // Without a folder for the picture there is no file, and the camera isn't opened; it is
        // handed the file through the FileProvider.
        if (ImageUri != null) {
            // The camera gets a content Uri from the FileProvider for the same file. ImageUri
            // keeps the file: form, whose path DownloadAsync decodes from directly.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.zenlenix.pfcollage.fileprovider", new File(ImageUri.getPath())));
            startActivityForResult(intent, PICK_FROM_CAMERA);
        }

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // ImageUri goes under the key file_uri, which onRestoreInstanceState reads back; it may be
        // null when the camera was never opened.
        super.onSaveInstanceState(outState);
        // save the capture uri
        outState.putParcelable("file_uri", ImageUri);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The key must match the one written in onSaveInstanceState; otherwise a recreated
        // activity has no path for the capture.
        super.onRestoreInstanceState(savedInstanceState);
        // restore the capture uri
        ImageUri = savedInstanceState.getParcelable("file_uri");
    }

    /*
    * returns image uri
    * */
    public Uri getOutputMediaFileUri(int type) {
        // Null comes back when the folder could not be created or the type is not
        // MEDIA_TYPE_IMAGE; captureImage checks for it.
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }

    /*
    * creates the file for the captured image and stores its name
    * */
    private File getOutputMediaFile(int type) {
        // External sdcard location
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // A folder that can't be created ends the call with null, so no capture is attempted
            // without a folder.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }
        //create a new file and naming it
        File mediaFile = null;
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Only MEDIA_TYPE_IMAGE yields a file; any other type returns null. The name has second
        // resolution in yyyyMMdd_HHmmss form, so two captures within the same second get the same
        // name.
        if (type == MEDIA_TYPE_IMAGE) {
            img_name = "IMG_" + timeStamp + ".jpg";
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + img_name);
        }

        return mediaFile;

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancel from either the camera or the gallery finishes the activity, so the editor
        // doesn't stay open without a picture; other result codes do nothing.
        if (requestCode == PICK_FROM_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The camera result data carries no picture, since the output went to the file
                    // behind ImageUri.
                    loadAsync(ImageUri);
                } catch (Exception e) {
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == ACTION_REQUEST_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The gallery hands back the chosen item's Uri in the result data.
                    loadAsync(data.getData());
                } catch (Exception e) {
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    /**
     * Frees the picture currently shown before a new one is decoded, then clears the view so it no
     * longer refers to the recycled bitmap.
     */
    private void loadAsync(final Uri uri) {
        Drawable toRecycle = img_view.getDrawable();
        // Only a BitmapDrawable with a bitmap is recycled; an empty view, as on the first load,
        // skips straight to clearing.
        if (toRecycle != null && toRecycle instanceof BitmapDrawable && ((BitmapDrawable) img_view.getDrawable()).getBitmap() != null) {
            ((BitmapDrawable) img_view.getDrawable()).getBitmap().recycle();
        }
        img_view.setImageDrawable(null);
        DownloadAsync task = new DownloadAsync();
        task.execute(uri);

    }

    /**
     * Decodes one picture Uri on a worker thread; the dialog is shown in onPreExecute and hidden
     * in onPostExecute, both on the main thread.
     */
    class DownloadAsync extends AsyncTask<Uri, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_dialog.show();
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            mUri = params[0];
            Bitmap bitmap = null;
            try {
                // The branch follows the same Utility.int_image_type that chose the source in
                // onCreate. Gallery pictures go through the content resolver at full size. Camera
                // files are decoded with inSampleSize 4, a quarter of each side: a 4000x3000
                // capture becomes 1000x750, one sixteenth of the pixels. Any other type leaves the
                // bitmap null.
                if (Utility.int_image_type == 2) {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mUri);
                } else if (Utility.int_image_type == 1) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    bitmap = BitmapFactory.decodeFile(mUri.getPath(), options);
                }
            } catch (Exception ex) {
                // A failed decode is logged and returns null, which onPostExecute reports as a
                // failed load.
                ex.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            progress_dialog.hide();
            if (result != null) {
                try {
                    // Orientation is corrected from the Uri path, which for a camera capture is
                    // the file path. The result is then resized with 500 as the size argument, and
                    // bitmap_pic and bitmap_bg end up as the same bitmap object.
                    bitmap_bg = Utility.modifyOrientation(result, mUri.getPath());
                    bitmap_bg = Utility.getResizedBitmap(bitmap_bg, 500);
                    bitmap_pic = bitmap_bg;
                    // Setting the flag lets later focus changes redraw frame 1 with the new
                    // picture, until a frame is picked; before the first focus the canvas has no
                    // size yet, and that focus draws it.
                    int_select_pip = 2;
                    if (width > 0 && height > 0) {
                        frame1();
                    }
                    PiPIcons();
                } catch (Exception ex) {
                    // Errors in orientation or resizing give the same message as a failed decode,
                    // with the Uri appended.
                    Toast.makeText(ShapeActivity.this, "Failed to load image " + mUri, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ShapeActivity.this, "Failed to load image " + mUri, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Captures the canvas container, with the picture, stickers and text on it, from its drawing
     * cache and writes it through saveBitmap. The three pauses between steps add up to 2.5
     * seconds, and the call runs on the main thread because both tasks post it there.
     */
    void getScreenSnapShot() {
        View content = findViewById(R.id.ll_main);
        content.setDrawingCacheEnabled(true);

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // True asks for an automatically scaled cache; getDrawingCache below returns the bitmap
        // built here.
        content.buildDrawingCache(true);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Bitmap myBitmap = content.getDrawingCache();

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        saveBitmap(myBitmap);
        // The cache is released only after saveBitmap has compressed it, because the cached bitmap
        // belongs to the view and is freed by destroyDrawingCache.
        content.setDrawingCacheEnabled(false);
        content.destroyDrawingCache();
    }

    // Save the real bitmap

    public void saveBitmap(Bitmap bitmap) {
        // Uses the same Pictures subfolder as the camera captures. A failed mkdirs is only logged;
        // the write below then fails and leaves contentUri null.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Same name pattern as camera captures; a second save within the same second gets the same
        // path, and the new stream replaces the earlier file.
        String filepath = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        File imagePath = new File(filepath);
        FileOutputStream fos;

        try {
            fos = new FileOutputStream(imagePath);
            // JPEG at quality 100; the stream is flushed and closed before the file is announced
            // below.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            // Nothing was written: nothing to scan or share.
            contentUri = null;
            return;
        } catch (IOException e) {
            contentUri = null;
            return;
        }

        // contentUri is set only after a complete write, and the scan broadcast lets gallery apps
        // list the new file.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filepath);
        contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Holds the Uri of the last saved snapshot; it is null before the first save and after a
     * failed one.
     */
    private Uri contentUri;

    /**
     * Runs a save with the progress dialog up, reports a failure through contentUri, and shows an
     * interstitial after each attempt, whether the save worked or not.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            progress_dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            // The drawing cache belongs to the UI thread, so the snapshot is taken there, before
            // onPostExecute runs; the result is always true.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getScreenSnapShot();
                }
            });
            return true;
        }

        /**
         * contentUri is null when this save's write failed, so the failure message depends on the
         * snapshot having run, as arranged in doInBackground.
         */
        protected void onPostExecute(Boolean result) {
            progress_dialog.hide();
            if (contentUri == null) {
                Toast.makeText(ShapeActivity.this, "Failed to save image", Toast.LENGTH_SHORT).show();
            }
            show_ads();
        }
    }

    /**
     * Same snapshot and save as saves, but a success opens the system share chooser instead of
     * showing an ad.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            progress_dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            // As in saves, the snapshot is posted to the main thread so that it runs before
            // onPostExecute reads contentUri.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getScreenSnapShot();
                }
            });
            return true;
        }

        protected void onPostExecute(Boolean result) {
            progress_dialog.hide();
            // Nothing is shared unless the snapshot was saved. Other apps get a FileProvider Uri
            // with read access, since file Uris can't leave the app from API 24 on.
            if (contentUri != null) {
                // The authority string is the same one captureImage uses, and it has to name the
                // app's FileProvider for getUriForFile to resolve the path.
                Uri imageUri = FileProvider.getUriForFile(ShapeActivity.this, "com.zenlenix.pfcollage.fileprovider", new File(contentUri.getPath()));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share"));
            } else {
                Toast.makeText(ShapeActivity.this, "Failed to save image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Connects Unity Ads to saving: a matching placement becoming ready enables the ad path in
     * onClick, and a finished ad starts the save.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(final String zoneId) {
            // The field is written on the main thread, where onClick reads it.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the three listed placement names are recorded, and a later ready one
                    // among them replaces an earlier one; any other placement is ignored.
                    switch (zoneId) {
                        case "rewardedVideo":
                        case "incentivizedZone":
                        case "rewardedVideoZone":
                            incentivizedPlacementId = zoneId;
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onUnityAdsStart(String zoneId) {
        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
            // The save starts on the main thread because an AsyncTask has to be executed from
            // there.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // saves whatever the finish state is
                    if (UnityAds.FinishState.COMPLETED != null) {
                        saves sv = new saves();
                        sv.execute();
                    }
                }
            });
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }
    }

    /**
     * Builds a new full-screen translucent dialog on each call, filled with the current text and
     * color. The font and size panels start hidden until their buttons are tapped. Font choices
     * persist in s_typeface and color in int_txt_color; a chosen size only affects the field. Done
     * renders the text into img_control_text.
     */
    private void text_dialog(Context mContext) {
        dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_smi_trans)));
        dialog.setContentView(R.layout.text_layout);

        ed_text = (EditText) dialog.findViewById(R.id.et_field);
        // Refilled from str_text, so reopening edits the text last applied; back discards edits
        // because str_text changes only on Done.
        ed_text.setText(str_text);
        ed_text.setTextColor(int_txt_color);

        final LinearLayout ll_font = (LinearLayout) dialog.findViewById(R.id.ll_font);
        final LinearLayout ll_font_size = (LinearLayout) dialog.findViewById(R.id.ll_font_size);
        ll_font.setVisibility(View.GONE);
        ll_font_size.setVisibility(View.GONE);

        Button btn_1 = (Button) dialog.findViewById(R.id.style_btn1);
        Button btn_2 = (Button) dialog.findViewById(R.id.style_btn2);
        Button btn_3 = (Button) dialog.findViewById(R.id.style_btn3);
        Button btn_4 = (Button) dialog.findViewById(R.id.style_btn4);
        Button btn_5 = (Button) dialog.findViewById(R.id.style_btn5);
        Button btn_6 = (Button) dialog.findViewById(R.id.style_btn6);
        Button btn_7 = (Button) dialog.findViewById(R.id.style_btn7);
        Button btn_8 = (Button) dialog.findViewById(R.id.style_btn8);
        Button btn_9 = (Button) dialog.findViewById(R.id.style_btn9);
        Button btn_10 = (Button) dialog.findViewById(R.id.style_btn10);
        Button btn_11 = (Button) dialog.findViewById(R.id.style_btn11);
        Button btn_12 = (Button) dialog.findViewById(R.id.style_btn12);

        Button btn_f1 = (Button) dialog.findViewById(R.id.size_btn1);
        Button btn_f2 = (Button) dialog.findViewById(R.id.size_btn2);
        Button btn_f3 = (Button) dialog.findViewById(R.id.size_btn3);
        Button btn_f4 = (Button) dialog.findViewById(R.id.size_btn4);
        Button btn_f5 = (Button) dialog.findViewById(R.id.size_btn5);
        Button btn_f6 = (Button) dialog.findViewById(R.id.size_btn6);
        Button btn_f7 = (Button) dialog.findViewById(R.id.size_btn7);
        Button btn_f8 = (Button) dialog.findViewById(R.id.size_btn8);
        Button btn_f9 = (Button) dialog.findViewById(R.id.size_btn9);
        Button btn_f10 = (Button) dialog.findViewById(R.id.size_btn10);
        Button btn_f11 = (Button) dialog.findViewById(R.id.size_btn11);
        Button btn_f12 = (Button) dialog.findViewById(R.id.size_btn12);

        // All twelve fonts are read from assets again on each call; each style button shows its
        // own font as a preview.
        final Typeface font1 = Typeface.createFromAsset(this.getAssets(), "fonts_res/f1.ttf");
        final Typeface font2 = Typeface.createFromAsset(this.getAssets(), "fonts_res/f2.ttf");
        final Typeface font3 = Typeface.createFromAsset(this.getAssets(), "fonts_res/f3.otf");
        final Typeface font4 = Typeface.createFromAsset(this.getAssets(), "fonts_res/f4.otf");
        final Typeface font5 = Typeface.createFromAsset(this.getAssets(), "fonts_res/f5.ttf");
        final Typeface font6 = Typeface.createFromAsset(this.getAssets(), "fonts_res/f6.otf");
        final Typeface font7 = Typeface.createFromAsset(this.getAssets(), "fonts_res/f7.ttf");
        final Typeface font8 = Typeface.createFromAsset(this.getAssets(), "fonts_res/f8.otf");
        final Typeface font9 = Typeface.createFromAsset(this.getAssets(), "fonts_res/f9.ttf");
        final Typeface font10 = Typeface.createFromAsset(this.getAssets(), "fonts_res/f10.otf");
        final Typeface font11 = Typeface.createFromAsset(this.getAssets(), "fonts_res/f11.ttf");
        final Typeface font12 = Typeface.createFromAsset(this.getAssets(), "fonts_res/f12.otf");

        // set font style for buttons
        btn_1.setTypeface(font1);
        btn_2.setTypeface(font2);
        btn_3.setTypeface(font3);
        btn_4.setTypeface(font4);
        btn_5.setTypeface(font5);
        btn_6.setTypeface(font6);
        btn_7.setTypeface(font7);
        btn_8.setTypeface(font8);
        btn_9.setTypeface(font9);
        btn_10.setTypeface(font10);
        btn_11.setTypeface(font11);
        btn_12.setTypeface(font12);

        // The size buttons all use the first font, so only their labels tell the sizes apart.
        btn_f1.setTypeface(font1);
        btn_f2.setTypeface(font1);
        btn_f3.setTypeface(font1);
        btn_f4.setTypeface(font1);
        btn_f5.setTypeface(font1);
        btn_f6.setTypeface(font1);
        btn_f7.setTypeface(font1);
        btn_f8.setTypeface(font1);
        btn_f9.setTypeface(font1);
        btn_f10.setTypeface(font1);
        btn_f11.setTypeface(font1);
        btn_f12.setTypeface(font1);

        // set font style when clicked
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice goes into the shared field rather than only into the text field, so
                // get_bitmap and the size buttons use it too.
                s_typeface = font1;
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_typeface = font2;
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_typeface = font3;
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_typeface = font4;
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_typeface = font5;
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_typeface = font6;
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_typeface = font7;
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_typeface = font8;
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_typeface = font9;
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_typeface = font10;
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_typeface = font11;
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_typeface = font12;
                ed_text.setTypeface(s_typeface);
            }
        });

        btn_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sizes run from 30 to 85 sp in steps of 5 and change only the preview field;
                // get_bitmap always draws at 100 px. The font is applied again together with the
                // size.
                ed_text.setTextSize(30);
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_text.setTextSize(35);
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_text.setTextSize(40);
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_text.setTextSize(45);
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_text.setTextSize(50);
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_text.setTextSize(55);
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_text.setTextSize(60);
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_text.setTextSize(65);
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_f9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_text.setTextSize(70);
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_f10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_text.setTextSize(75);
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_f11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_text.setTextSize(80);
                ed_text.setTypeface(s_typeface);
            }
        });
        btn_f12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_text.setTextSize(85);
                ed_text.setTypeface(s_typeface);
            }
        });

        ImageView btn_done = (ImageView) dialog.findViewById(R.id.btn_done);
        ImageView btn_font = (ImageView) dialog.findViewById(R.id.btn_font);
        ImageView btn_size = (ImageView) dialog.findViewById(R.id.btn_size);
        ImageView btn_color = (ImageView) dialog.findViewById(R.id.btn_color);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done stores the text, renders it at the canvas width, puts it in the text image
                // and shows the sticker menu container. Empty text still gives a bitmap, just one
                // with no glyphs.
                dialog.dismiss();
                str_text = ed_text.getText().toString();

                selected_d = new BitmapDrawable(get_bitmap(str_text));
                img_control_text.setImageDrawable(selected_d);

                rl_emo.setVisibility(View.VISIBLE);
            }
        });

        btn_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The font and size panels are mutually exclusive; opening one hides the other.
                ll_font.setVisibility(View.VISIBLE);
                ll_font_size.setVisibility(View.GONE);
            }
        });

        btn_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_font.setVisibility(View.GONE);
                ll_font_size.setVisibility(View.VISIBLE);
            }
        });

        btn_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker updates the preview field here and sets int_txt_color, which the next
                // get_bitmap uses.
                colorpicker(ed_text);
            }
        });

        // Back closes the dialog without applying the text. Other keys go on to the text field.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
    }

    /**
     * Renders text into a transparent bitmap as wide as the canvas, at 100 px in int_txt_color and
     * the chosen font, centred line by line. The bitmap is 100 px taller than the laid-out text;
     * drawing starts 6 px right and 40 px down. Text laid out to 234 px gives a bitmap 334 px
     * tall, with the text from 40 to 274 and 60 px below it.
     */
    public Bitmap get_bitmap(String str_txt) {
        TextPaint textPaint = new TextPaint();
        // White unless the color picker has changed it; the color lasts across dialogs.
        textPaint.setColor(int_txt_color);

        if (s_typeface != null)
            textPaint.setTypeface(Typeface.create(s_typeface, Typeface.NORMAL));
        else
            textPaint.setTypeface(Typeface.create("", Typeface.NORMAL));

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(100);

        // The layout width is the canvas width, so text wraps to fit the canvas. Spacing is 1.0
        // times with nothing added, and includepad is false, so line heights come from the font
        // metrics alone.
        StaticLayout sl = new StaticLayout(str_txt, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        // A new ARGB_8888 bitmap starts fully transparent, so only the glyphs cover the canvas
        // once the text image is placed.
        Bitmap b = Bitmap.createBitmap(width, sl.getHeight() + 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawBitmap(b, 0, 0, null);

        // The 6 and 40 px offset shifts the whole layout; centred lines therefore sit 6 px right
        // of the bitmap's centre.
        c.translate(6, 40);
        sl.draw(c);

        return b;
    }

    // color picker dialog
    public void colorpicker(final EditText ed) {
        // The picker opens at blue each time, not at the current text color; OK stores the color
        // and recolors the field, and cancel changes nothing.
        int initialColor = Color.BLUE;

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, initialColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                int_txt_color = color;
                ed.setTextColor(int_txt_color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Clearing the static flag after leaving keeps the next editor from redrawing frame 1 on
        // focus before its own picture has loaded.
        super.onBackPressed();
        int_select_pip = 0;
    }
}
