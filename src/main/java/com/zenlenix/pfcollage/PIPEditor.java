/*
 * Builds a picture-in-picture composition from one photo and saves or shares a snapshot of it as a
 * JPEG. onCreate binds the views, starts the ad SDKs and opens the camera or the gallery depending
 * on Utility.int_image_type. onActivityResult decodes the photo into bitmap_bg and bitmap_pic,
 * either directly or through DownloadAsync, and sets int_select_pip to 2. The next
 * onWindowFocusChanged reads the layout size and applies frame 1. After that, clicks choose one of
 * 27 masked frames, toggle 20 draggable sticker overlays, or open a dialog that renders text into
 * a draggable bitmap. The saves and shares tasks snapshot ll_main through getScreenSnapShot and
 * hand the file over through the shared contentUri field.
 */
package com.zenlenix.pfcollage;

import android.annotation.SuppressLint;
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
import android.os.Build;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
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
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;

public class PIPEditor extends AppCompatActivity implements OnClickListener {
	
	/**
	 * Target view for Utility.makeMaskImage. Each frameN call passes it the photo, a mask id and a
	 * frame id.
	 */
	private ImageView mImageView;
	/**
	 * Size of rl_main, captured in onWindowFocusChanged. It stays 0 until the window first gains
	 * focus. Both frameN and get_bitmap read it, so it must be set before either runs.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Static editor state: 2 means a photo was just decoded and frame 1 should be applied on the
	 * next focus change; 1 means the user picked a frame; 0 means reset. Being static it outlives
	 * the activity, which is why onCreate and onBackPressed set it back to 0.
	 */
	public static int int_select_pip = 0;
	private Typeface font;	
	private TextView text_title;
	private Button btn_pip,btn_emoticons,btn_text,btn_save,btn_share;
	private RelativeLayout rl_main;
	private LinearLayout layout_pip,layout_stickers;
	private ImageView btn_1,btn_2,btn_3,btn_4,btn_5,btn_6,btn_7,btn_8,btn_9
	,btn_10,btn_11,btn_12,btn_13,btn_14,btn_15,btn_16,btn_17,btn_18,btn_19,btn_20,btn_21,btn_22,
	btn_23,btn_24,btn_25,btn_26,btn_27;
	
	/**
	 * Visibility flags for sticker overlays 1 to 20: 0 hidden, 1 shown. images_visibility flips
	 * them, and select_emo_bg reads them before the flip to decide the highlight.
	 */
	private int int_image1 = 0;
	private int int_image2 = 0;
	private int int_image3 = 0;
	private int int_image4 = 0;
	private int int_image5 = 0;
	private int int_image6 = 0;
	private int int_image7 = 0;
	private int int_image8 = 0;
	private int int_image9 = 0;
	private int int_image10 = 0;
	private int int_image11 = 0;
	private int int_image12 = 0;
	private int int_image13 = 0;
	private int int_image14 = 0;
	private int int_image15 = 0;
	private int int_image16 = 0;
	private int int_image17 = 0;
	private int int_image18 = 0;
	private int int_image19 = 0;
	private int int_image20 = 0;
	
	/**
	 * img_em_N are the picker thumbnails in the sticker menu and send clicks to onClick. img_con_N
	 * are the matching overlays on the composition, each moved by its own MultiTouchListener.
	 */
	private ImageView img_em_1,img_em_2,img_em_3,img_em_4,img_em_5,img_em_6,img_em_7,img_em_8,img_em_9,
	img_em_10,img_em_11,img_em_12,img_em_13,img_em_14,img_em_15,img_em_16,img_em_17,img_em_18,img_em_19,img_em_20;
	private ImageView img_con_1,img_con_2,img_con_3,img_con_4,img_con_5,img_con_6,img_con_7,img_con_8,img_con_9,
	img_con_10,img_con_11,img_con_12,img_con_13,img_con_14,img_con_15,img_con_16,img_con_17,img_con_18,img_con_19,img_con_20;
	
	/**
	 * Overlay that holds the rendered text bitmap. onClick enables it only in text mode, so it can
	 * be dragged only then.
	 */
	private ImageView img_control_text;
	private RelativeLayout rl_emo;
	/**
	 * Both fields end up holding the same decoded, resized bitmap. bitmap_bg goes to makeMaskImage
	 * and bitmap_pic is shown in img_view.
	 */
	private Bitmap bitmap_bg,bitmap_pic;
	/**
	 * Colour for the text preview and the rendered bitmap. It starts white and only colorpicker's
	 * OK changes it.
	 */
	private int int_txt_color = Color.WHITE;
	/**
	 * Last text confirmed with Done. It is put back into the field each time the dialog opens.
	 */
	private String str_text = "";
	/**
	 * Font chosen in the text dialog. get_bitmap uses the default typeface path while this is
	 * null.
	 */
	private Typeface s_typeface = null;
	private Dialog dialog;	
	private EditText ed_text;
	/**
	 * File Uri of the last written snapshot. saveBitmap sets it to null when writing fails, and
	 * both save and share tasks check it afterwards.
	 */
	private Uri contentUri;
	/**
	 * Shows bitmap_pic. loadAsync recycles whatever bitmap it held before a new decode starts.
	 */
	private TouchImageView img_view;
	/**
	 * Uri being decoded. DownloadAsync sets it on the worker thread and reads it again in
	 * onPostExecute for the orientation step.
	 */
	private Uri mUri;
	/**
	 * Request code for both gallery intents. onActivityResult matches on it, just as it does on
	 * PICK_FROM_CAMERA.
	 */
	private static final int ACTION_REQUEST_GALLERY = 99;
	private Drawable selected_d;
	private String img_name;
	private static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Camera output Uri for API 19 and below, kept across recreation by onSaveInstanceState.
	 * loadAsync receives it when the camera reports success.
	 */
	private Uri ImageUri;
	/**
	 * Sub-folder of the public Pictures directory used for old-API camera files and every saved
	 * snapshot. It is also the log tag.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "PFCollage";
	private static final int PICK_FROM_CAMERA = 100;
	/**
	 * Absolute path of the temp file the camera writes to on newer APIs. LoadCameraImage reads it
	 * back.
	 */
	private String mCurrentPhotoPath;

	/**
	 * Reloaded in onAdClosed, so show_ads normally finds a fresh ad after one was shown.
	 */
	private InterstitialAd interstitial;
	private AdView adView;

	private VunglePub vunglePub;
	/**
	 * Unity placement last reported ready. It stays null until onUnityAdsReady matches one of
	 * three names, and saves asks UnityAds.isReady with whatever value it holds.
	 */
	private String incentivizedPlacementId;

	/**
	 * Listener given to UnityAds.initialize. Only the ready callback changes state; the others
	 * leave the activity untouched.
	 */
	private class UnityAdsListener implements IUnityAdsListener {

		@Override
		public void onUnityAdsReady(final String s) {
			// The id is written on the UI thread, where saves.onPostExecute later reads it.
			Utilities.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only the three listed placement names fall through to the assignment. Any
					// other name returns early and keeps the previously stored id.
					switch (s) {
						case "rewardedVideo":
							break;
						case "incentivizedZone":
							break;
						case "rewardedVideoZone":
							break;
						default:
							return;
					}
					incentivizedPlacementId = s;
				}
			});
		}

		@Override
		public void onUnityAdsStart(String s) {

		}

		@Override
		public void onUnityAdsFinish(String s, final UnityAds.FinishState finishState) {
			Utilities.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

		}
	}

	/**
	 * Set through Chartboost.setDelegate. It only hands the completed rewarded video to the base
	 * delegate, so no reward is granted here.
	 */
	private ChartboostDelegate ChartboostAdsListener = new ChartboostDelegate() {
		@Override
		public void didCompleteRewardedVideo(String location, int reward) {
			super.didCompleteRewardedVideo(location, reward);
		}
	};

	/**
	 * Registered with VunglePub in onCreate and removed again by clearEventListeners in onDestroy.
	 */
	private final EventListener vungleListener = new EventListener() {
		@Override
		public void onAdStart() {

		}

		@Override
		public void onAdEnd(boolean b, boolean b1) {

		}

		@Override
		@Deprecated
		public void onVideoView(boolean b, int i, int i1) {

		}

		@Override
		public void onAdPlayableChanged(boolean b) {

		}

		@Override
		public void onAdUnavailable(String s) {

		}
	};

    /**
     * Runs the setup steps in order: layout, ad SDKs, banner and interstitial, fonts, tab buttons,
     * then sticker views via emoticons_menu, then frame buttons. Only then is the photo source
     * opened. Every view must be bound before onClick can compare the clicked view against the
     * fields, and before a returning photo triggers frame drawing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_editor);

		UnityAdsListener unityAdsListener = new UnityAdsListener();
		// The listener only records which rewarded placement is ready. saves reads that later.
		UnityAds.initialize(this, getResources().getString(R.string.ad_unity_id), unityAdsListener);

		vunglePub = VunglePub.getInstance();
		vunglePub.init(this, getResources().getString(R.string.vungle_id));
		vunglePub.setEventListeners(vungleListener);

		Chartboost.startWithAppId(this, getResources().getString(R.string.chartboost_id), getResources().getString(R.string.chartboost_signature));
		Chartboost.onCreate(this);
		// Caches a rewarded video for the same location name that saves checks with
		// hasRewardedVideo and shows.
		Chartboost.cacheRewardedVideo("Main Menu");
		Chartboost.setDelegate(ChartboostAdsListener);

        // Clears the static flag that an earlier editor instance may have left at 1 or 2.
        int_select_pip = 0;

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitial = new InterstitialAd(PIPEditor.this);
		interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_full_id));
		requestNewInterstitial();
		// The first request is already in flight from requestNewInterstitial above. This listener
		// only queues the next one after each close.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		
		// One asset font is loaded once and shared by the title and the five tab buttons.
		font = Typeface.createFromAsset(getResources().getAssets(), "fonts_res/font.ttf");
		text_title = (TextView)findViewById(R.id.title);
		text_title.setTypeface(font);
		
		btn_pip = (Button)findViewById(R.id.btn_pip);
		btn_pip.setOnClickListener(this);
		
		btn_emoticons = (Button)findViewById(R.id.btn_emoticons);
		btn_emoticons.setOnClickListener(this);
		
		btn_text = (Button)findViewById(R.id.btn_text);
		btn_text.setOnClickListener(this);
		
		btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		
		btn_share = (Button)findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		
		btn_pip.setTypeface(font);
		btn_emoticons.setTypeface(font);
		btn_text.setTypeface(font);
		btn_save.setTypeface(font);
		btn_share.setTypeface(font);
		
		rl_main = (RelativeLayout)findViewById(R.id.ll_main);
		mImageView = (ImageView) findViewById(R.id.imageview_id);
		img_view = (TouchImageView)findViewById(R.id.imageview_main);
		layout_pip = (LinearLayout)findViewById(R.id.ll_pip);
		layout_stickers = (LinearLayout)findViewById(R.id.ll_stickers);
		
		// Binds the 20 sticker pickers, the 20 overlays and the text overlay before the frame
		// buttons.
		emoticons_menu();
		
		// The 27 frame thumbnails. PiPIcons sets their images later, so they start with whatever
		// the layout gives them.
		btn_1 = (ImageView)findViewById(R.id.img_1);
		btn_2 = (ImageView)findViewById(R.id.img_2);
		btn_3 = (ImageView)findViewById(R.id.img_3);
		btn_4 = (ImageView)findViewById(R.id.img_4);
		btn_5 = (ImageView)findViewById(R.id.img_5);
		btn_6 = (ImageView)findViewById(R.id.img_6);
		btn_7 = (ImageView)findViewById(R.id.img_7);
		btn_8 = (ImageView)findViewById(R.id.img_8);
		btn_9 = (ImageView)findViewById(R.id.img_9);
		btn_10 = (ImageView)findViewById(R.id.img_10);
		btn_11 = (ImageView)findViewById(R.id.img_11);
		btn_12 = (ImageView)findViewById(R.id.img_12);
		btn_13 = (ImageView)findViewById(R.id.img_13);
		btn_14 = (ImageView)findViewById(R.id.img_14);
		btn_15 = (ImageView)findViewById(R.id.img_15);
		btn_16 = (ImageView)findViewById(R.id.img_16);
		btn_17 = (ImageView)findViewById(R.id.img_17);
		btn_18 = (ImageView)findViewById(R.id.img_18);
		btn_19 = (ImageView)findViewById(R.id.img_19);
		btn_20 = (ImageView)findViewById(R.id.img_20);
		btn_21 = (ImageView)findViewById(R.id.img_21);
		btn_22 = (ImageView)findViewById(R.id.img_22);
		btn_23 = (ImageView)findViewById(R.id.img_23);
		btn_24 = (ImageView)findViewById(R.id.img_24);
		btn_25 = (ImageView)findViewById(R.id.img_25);
		btn_26 = (ImageView)findViewById(R.id.img_26);
		btn_27 = (ImageView)findViewById(R.id.img_27);
		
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
		
		// Image source chosen before this screen: 1 opens the camera and 2 opens the gallery. Any
		// other value opens neither, so no image is loaded. A recreated editor opens neither: the
		// result of the one opened before still comes back to it.
		if(savedInstanceState == null && Utility.int_image_type == 1){
			captureImage();
		}else if(savedInstanceState == null && Utility.int_image_type == 2){
			pickFromGallery();
		}
    }
    
    /**
     * Shows the interstitial only when a load has finished. Otherwise the call does nothing and
     * nothing is queued for later.
     */
    private void show_ads(){
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
    
    /**
     * Each call builds a new request. The InterstitialAd instance is reused for every load.
     */
    private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}
    
    /**
     * Binds the sticker menu. Each picker sends clicks to this activity's onClick. Each overlay
     * and the text overlay get a separate MultiTouchListener instance, so touch handling is never
     * shared between overlays.
     */
    private void emoticons_menu(){
		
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
		
		img_con_1 = (ImageView) findViewById(R.id.img_control_1);
		// A new listener object per overlay. Reusing one instance would give every overlay the
		// same listener object.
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
		img_control_text = (ImageView) findViewById(R.id.txt_image);
		img_control_text.setOnTouchListener(new MultiTouchListener());
	}
    
    /**
     * Toggles sticker overlay btn_num, running the highlight first so select_emo_bg sees the flag
     * before it flips. Example: sticker 3 hidden (int_image3 0). The picker is highlighted, the
     * flag becomes 1, and img_con_3 gets drawable a3 and is shown. A second tap sees 1: the picker
     * returns to btn_bg, the flag goes to 0 and the overlay is GONE. Values outside 1 to 20 only
     * clear highlights.
     */
    private void images_visibility(int btn_num){
		
		select_emo_bg(btn_num);
		
		if(btn_num == 1){
			
			if(int_image1 == 0){
				int_image1 = 1;
				// The sticker image is set as the overlay's background on every show. A hidden
				// overlay keeps its position, since only visibility changes.
				img_con_1.setBackgroundResource(R.drawable.a1);
				img_con_1.setVisibility(View.VISIBLE);
			}else{
				int_image1 = 0;
				img_con_1.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 2){
			if(int_image2 == 0){
				int_image2 = 1;
				img_con_2.setBackgroundResource(R.drawable.a2);
				img_con_2.setVisibility(View.VISIBLE);
			}else{
				int_image2 = 0;
				img_con_2.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 3){
			if(int_image3 == 0){
				int_image3 = 1;
				img_con_3.setBackgroundResource(R.drawable.a3);
				img_con_3.setVisibility(View.VISIBLE);
			}else{
				int_image3 = 0;
				img_con_3.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 4){
			if(int_image4 == 0){
				int_image4 = 1;
				img_con_4.setBackgroundResource(R.drawable.a4);
				img_con_4.setVisibility(View.VISIBLE);
			}else{
				int_image4 = 0;
				img_con_4.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 5){
			if(int_image5 == 0){
				int_image5 = 1;
				img_con_5.setBackgroundResource(R.drawable.a5);
				img_con_5.setVisibility(View.VISIBLE);
			}else{
				int_image5 = 0;
				img_con_5.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 6){
			if(int_image6 == 0){
				int_image6 = 1;
				img_con_6.setBackgroundResource(R.drawable.a6);
				img_con_6.setVisibility(View.VISIBLE);
			}else{
				int_image6 = 0;
				img_con_6.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 7){
			if(int_image7 == 0){
				int_image7 = 1;
				img_con_7.setBackgroundResource(R.drawable.a7);
				img_con_7.setVisibility(View.VISIBLE);
			}else{
				int_image7 = 0;
				img_con_7.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 8){
			if(int_image8 == 0){
				int_image8 = 1;
				img_con_8.setBackgroundResource(R.drawable.a8);
				img_con_8.setVisibility(View.VISIBLE);
			}else{
				int_image8 = 0;
				img_con_8.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 9){
			if(int_image9 == 0){
				int_image9 = 1;
				img_con_9.setBackgroundResource(R.drawable.a9);
				img_con_9.setVisibility(View.VISIBLE);
			}else{
				int_image9 = 0;
				img_con_9.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 10){
			if(int_image10 == 0){
				int_image10 = 1;
				img_con_10.setBackgroundResource(R.drawable.a10);
				img_con_10.setVisibility(View.VISIBLE);
			}else{
				int_image10 = 0;
				img_con_10.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 11){
			if(int_image11 == 0){
				int_image11 = 1;
				img_con_11.setBackgroundResource(R.drawable.a11);
				img_con_11.setVisibility(View.VISIBLE);
			}else{
				int_image11 = 0;
				img_con_11.setVisibility(View.GONE);
			}
			
		}else
			if(btn_num == 12){
			if(int_image12 == 0){
				int_image12 = 1;
				img_con_12.setBackgroundResource(R.drawable.a12);
				img_con_12.setVisibility(View.VISIBLE);
			}else{
				int_image12 = 0;
				img_con_12.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 13){
			if(int_image13 == 0){
				int_image13 = 1;
				img_con_13.setBackgroundResource(R.drawable.a13);
				img_con_13.setVisibility(View.VISIBLE);
			}else{
				int_image13 = 0;
				img_con_13.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 14){
			if(int_image14 == 0){
				int_image14 = 1;
				img_con_14.setBackgroundResource(R.drawable.a14);
				img_con_14.setVisibility(View.VISIBLE);
			}else{
				int_image14 = 0;
				img_con_14.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 15){
			if(int_image15 == 0){
				int_image15 = 1;
				img_con_15.setBackgroundResource(R.drawable.a15);
				img_con_15.setVisibility(View.VISIBLE);
			}else{
				int_image15 = 0;
				img_con_15.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 16){
			if(int_image16 == 0){
				int_image16 = 1;
				img_con_16.setBackgroundResource(R.drawable.a16);
				img_con_16.setVisibility(View.VISIBLE);
			}else{
				int_image16 = 0;
				img_con_16.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 17){
			if(int_image17 == 0){
				int_image17 = 1;
				img_con_17.setBackgroundResource(R.drawable.a17);
				img_con_17.setVisibility(View.VISIBLE);
			}else{
				int_image17 = 0;
				img_con_17.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 18){
			if(int_image18 == 0){
				int_image18 = 1;
				img_con_18.setBackgroundResource(R.drawable.a18);
				img_con_18.setVisibility(View.VISIBLE);
			}else{
				int_image18 = 0;
				img_con_18.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 19){
			if(int_image19 == 0){
				int_image19 = 1;
				img_con_19.setBackgroundResource(R.drawable.a19);
				img_con_19.setVisibility(View.VISIBLE);
			}else{
				int_image19 = 0;
				img_con_19.setVisibility(View.GONE);
			}
			
		}else if(btn_num == 20){
			if(int_image20 == 0){
				int_image20 = 1;
				img_con_20.setBackgroundResource(R.drawable.a20);
				img_con_20.setVisibility(View.VISIBLE);
			}else{
				int_image20 = 0;
				img_con_20.setVisibility(View.GONE);
			}
			
		}
		
	}
    
    /**
     * Resets all 20 picker backgrounds, then highlights the chosen one only when its flag is still
     * 0, meaning it is about to be shown. The highlight therefore marks the sticker just turned
     * on. Turning one off leaves no picker highlighted.
     */
    private void select_emo_bg(int btn_num){

		img_em_1.setBackgroundResource(R.drawable.btn_bg);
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
		
		

		if(btn_num == 1){
			if(int_image1 == 0){
				img_em_1.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_1.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else
			if(btn_num == 2){
			if(int_image2 == 0){
				img_em_2.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_2.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else
			if(btn_num == 3){
			if(int_image3 == 0){
				img_em_3.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_3.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else
			if(btn_num == 4){
			if(int_image4 == 0){
				img_em_4.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_4.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else if(btn_num == 5){
			if(int_image5 == 0){
				img_em_5.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_5.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else
			if(btn_num == 6){
			if(int_image6 == 0){
				img_em_6.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_6.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else
			if(btn_num == 7){
			if(int_image7 == 0){
				img_em_7.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_7.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else if(btn_num == 8){
			if(int_image8 == 0){
				img_em_8.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_8.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else
			if(btn_num == 9){
			if(int_image9 == 0){
				img_em_9.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_9.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else if(btn_num == 10){
			if(int_image10 == 0){
				img_em_10.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_10.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else if(btn_num == 11){
			if(int_image11 == 0){
				img_em_11.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_11.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else if(btn_num == 12){
			if(int_image12 == 0){
				img_em_12.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_12.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else if(btn_num == 13){
			if(int_image13 == 0){
				img_em_13.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_13.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else
			if(btn_num == 14){
			if(int_image14 == 0){
				img_em_14.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_14.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else
			if(btn_num == 15){
			if(int_image15 == 0){
				img_em_15.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_15.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else
			if(btn_num == 16){
			if(int_image16 == 0){
				img_em_16.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_16.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else if(btn_num == 17){
			if(int_image17 == 0){
				img_em_17.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_17.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else
			if(btn_num == 18){
			if(int_image18 == 0){
				img_em_18.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_18.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else
			if(btn_num == 19){
			if(int_image19 == 0){
				img_em_19.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_19.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}else if(btn_num == 20){
			if(int_image20 == 0){
				img_em_20.setBackgroundResource(R.drawable.selectedbg);
			}else{
				img_em_20.setBackgroundResource(R.drawable.btn_bg);
			}
			
		}
	
	}
    
    /**
     * Loads the 27 frame thumbnails. ShowPip calls it, and so does onWindowFocusChanged after a
     * photo loads.
     */
    private void PiPIcons(){
		
		btn_1.setImageResource(R.drawable.pip_1);
		btn_2.setImageResource(R.drawable.pip_2);
		btn_3.setImageResource(R.drawable.pip_3);
		btn_4.setImageResource(R.drawable.pip_4);
		btn_5.setImageResource(R.drawable.pip_5);
		btn_6.setImageResource(R.drawable.pip_6);
		btn_7.setImageResource(R.drawable.pip_7);
		btn_8.setImageResource(R.drawable.pip_8);
		btn_9.setImageResource(R.drawable.pip_9);
		btn_10.setImageResource(R.drawable.pip_10);
		btn_11.setImageResource(R.drawable.pip_11);
		btn_12.setImageResource(R.drawable.pip_12);
		btn_13.setImageResource(R.drawable.pip_13);
		btn_14.setImageResource(R.drawable.pip_14);
		btn_15.setImageResource(R.drawable.pip_15);
		btn_16.setImageResource(R.drawable.pip_16);
		btn_17.setImageResource(R.drawable.pip_17);
		btn_18.setImageResource(R.drawable.pip_18);
		btn_19.setImageResource(R.drawable.pip_19);
		btn_20.setImageResource(R.drawable.pip_20);
		btn_21.setImageResource(R.drawable.pip_21);
		btn_22.setImageResource(R.drawable.pip_22);
		btn_23.setImageResource(R.drawable.pip_23);
		btn_24.setImageResource(R.drawable.pip_24);
		btn_25.setImageResource(R.drawable.pip_25);
		btn_26.setImageResource(R.drawable.pip_26);
		btn_27.setImageResource(R.drawable.pip_27);
	
	}
    
    /**
     * Runs when switching to the sticker panel. Resource id 0 leaves each of btn_1 to btn_20
     * without an image.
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
     * Removes only the picker thumbnails. Overlays already on the composition keep their images
     * and visibility.
     */
    private void emoticonsHide(){
				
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
     * A disabled view doesn't pass touches to its OnTouchListener, so false locks all 20 sticker
     * overlays in place and true lets them be dragged again. The text overlay is switched
     * separately in onClick.
     */
    private void emoticons_disable_enable(boolean enable){
		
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
     * Makes rl_emo visible and unlocks the sticker overlays, then fills the 20 pickers with their
     * thumbnail drawables. The a1 to a20 images are only set on the overlays themselves in
     * images_visibility.
     */
    private void show_emoticons(){
		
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
     * rl_main has no size until layout has run. Focus arrives after that, so width and height are
     * refreshed on every focus change. While int_select_pip is 2 each focus gain reapplies frame
     * 1. That happens after the camera returns or the loading dialog closes, and it stops once
     * onClick sets 1 for a chosen frame.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        width = rl_main.getWidth();
        height = rl_main.getHeight();
        
        if(int_select_pip == 2){
			frame1();
			PiPIcons();
		}
    }
    
    /**
     * Frame mode: clears the sticker picker images and locks sticker overlays so they can't be
     * moved, then swaps the panels.
     */
    private void ShowPip(){
		emoticonsHide();
		emoticons_disable_enable(false);
		PiPIcons();
		
		layout_pip.setVisibility(View.VISIBLE);
		layout_stickers.setVisibility(View.GONE);
	}
    
    /**
     * Sticker mode: empties the frame thumbnails, unlocks and refills the sticker menu, then swaps
     * the panels.
     */
    private void ShowStickers(){
		
		PiPClearIcons();
		emoticons_disable_enable(true);
		show_emoticons();
		
		layout_pip.setVisibility(View.GONE);
		layout_stickers.setVisibility(View.VISIBLE);
	}
   
	/**
	 * Dispatches by the identity of the clicked view. Frame and sticker tabs lock the text
	 * overlay. The text tab unlocks it and locks the stickers. Frame buttons highlight themselves,
	 * set int_select_pip to 1 and redraw with that frame's mask. Sticker pickers toggle the
	 * matching overlay. A view matching no field is ignored.
	 */
	@Override
	public void onClick(View v) {
		
		if(v == btn_pip){
			img_control_text.setEnabled(false);
			img_control_text.setClickable(false);
			ShowPip();
		}else if(v == btn_emoticons){
			img_control_text.setEnabled(false);
			img_control_text.setClickable(false);
			ShowStickers();
			show_ads();
		}else if(v == btn_text){
			img_control_text.setEnabled(true);
			img_control_text.setClickable(true);
			emoticons_disable_enable(false);
			text_dialog(PIPEditor.this);
		}else if(v == btn_save){
			// An AsyncTask runs only once, so every save or share click builds a new task object.
			saves sv = new saves();
			sv.execute();
		}else if(v == btn_share){
			shares share = new shares();
			share.execute("");
		}else if(v == btn_1){
			PiPIconsBackground(v);
			// Setting 1 stops onWindowFocusChanged from replacing the chosen frame with frame 1 on
			// later focus changes.
			int_select_pip = 1;
			frame1(); 
		}else if(v == btn_2){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame2();
		}else if(v == btn_3){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame3();
		}else if(v == btn_4){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame4();
		}else if(v == btn_5){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame5();
		}else if(v == btn_6){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame6();
		}else if(v == btn_7){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame7();
		}else if(v == btn_8){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame8();
		}else if(v == btn_9){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame9();
		}else if(v == btn_10){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame10();
		}else if(v == btn_11){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame11();
		}else if(v == btn_12){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame12();
		}else if(v == btn_13){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame13();
		}else if(v == btn_14){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame14();
		}else if(v == btn_15){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame15();
		}else if(v == btn_16){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame16();
		}else if(v == btn_17){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame17();
		}else if(v == btn_18){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame18();
		}else if(v == btn_19){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame19();
		}else if(v == btn_20){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame20();
		}else if(v == btn_21){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame21();
		}else if(v == btn_22){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame22();
		}else if(v == btn_23){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame23();
		}else if(v == btn_24){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame24();
		}else if(v == btn_25){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame25();
		}else if(v == btn_26){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame26();
		}else if(v == btn_27){
			PiPIconsBackground(v);
			int_select_pip = 1;
			frame27();
		}else if(v == img_em_1){
			images_visibility(1);
		}else if(v == img_em_2){
			images_visibility(2);
		}else if(v == img_em_3){
			images_visibility(3);
		}else if(v == img_em_4){
			images_visibility(4);
		}else if(v == img_em_5){
			images_visibility(5);
		}else if(v == img_em_6){
			images_visibility(6);
		}else
			if(v == img_em_7){
			images_visibility(7);
		}else if(v == img_em_8){
			images_visibility(8);
		}else
			if(v == img_em_9){
			images_visibility(9);
		}else
			if(v == img_em_10){
			images_visibility(10);
		}else
			if(v == img_em_11){
			images_visibility(11);
		}else
			if(v == img_em_12){
			images_visibility(12);
		}else
			if(v == img_em_13){
			images_visibility(13);
		}else
			if(v == img_em_14){
			images_visibility(14);
		}else
			if(v == img_em_15){
			images_visibility(15);
		}else
			if(v == img_em_16){
			images_visibility(16);
		}else
			if(v == img_em_17){
			images_visibility(17);
		}else
			if(v == img_em_18){
			images_visibility(18);
		}else
			if(v == img_em_19){
			images_visibility(19);
		}else
			if(v == img_em_20){
			images_visibility(20);
		}
		
	}

	////////////////////////pip Styles Code////////////////////////////////////////////////
	private void frame1(){
		// Draws the photo into mImageView through the frame's mask and frame drawables at the
		// layout size, then shows the same bitmap in img_view. It needs bitmap_bg loaded and width
		// and height set by a focus change.
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_1,R.drawable.frame_1,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}

	/**
	 * frame2 to frame27 differ from frame1 only in the mask_N and frame_N drawables they pass.
	 */
	private void frame2(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_2,R.drawable.frame_2,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame3(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_3,R.drawable.frame_3,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame4(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_4,R.drawable.frame_4,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame5(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_5,R.drawable.frame_5,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame6(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_6,R.drawable.frame_6,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame7(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_7,R.drawable.frame_7,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame8(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_8,R.drawable.frame_8,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame9(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_9,R.drawable.frame_9,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame10(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_10,R.drawable.frame_10,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame11(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_11,R.drawable.frame_11,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame12(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_12,R.drawable.frame_12,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame13(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_13,R.drawable.frame_13,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame14(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_14,R.drawable.frame_14,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame15(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_15,R.drawable.frame_15,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame16(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_16,R.drawable.frame_16,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame17(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_17,R.drawable.frame_17,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame18(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_18,R.drawable.frame_18,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame19(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_19,R.drawable.frame_19,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame20(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_20,R.drawable.frame_20,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame21(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_21,R.drawable.frame_21,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame22(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_22,R.drawable.frame_22,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame23(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_23,R.drawable.frame_23,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame24(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_24,R.drawable.frame_24,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame25(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_25,R.drawable.frame_25,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame26(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_26,R.drawable.frame_26,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	private void frame27(){
		Utility.makeMaskImage(PIPEditor.this, mImageView, bitmap_bg,R.drawable.mask_27,R.drawable.frame_27,width,height);
		img_view.setImageBitmap(bitmap_pic);
	}
	
	
	/**
	 * Resets all 27 frame buttons to btn_bg, then highlights v. That leaves exactly one
	 * highlighted whenever v is one of them.
	 */
	private void PiPIconsBackground(View v){
		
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
	 * API 19 and below use a GET_CONTENT chooser for any image type. Later versions pick from the
	 * external images collection. Both report back under ACTION_REQUEST_GALLERY, and the returned
	 * Uri is read from data in onActivityResult.
	 */
	private void pickFromGallery() {
        if (Build.VERSION.SDK_INT <= 19) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            Intent chooser = Intent.createChooser(intent, "Choose a Picture");
            startActivityForResult(chooser, ACTION_REQUEST_GALLERY);
        } else {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, ACTION_REQUEST_GALLERY);
        }
    }
	
	/**
	 * The API 19 split must match onActivityResult. Old versions pass a public file Uri kept in
	 * ImageUri and later decode it with loadAsync. Newer versions pass a FileProvider Uri for an
	 * app-specific temp file and decode mCurrentPhotoPath with LoadCameraImage. If no camera app
	 * resolves or the file can't be created, nothing is launched and no result ever arrives.
	 */
	private void captureImage() {
	    if (Build.VERSION.SDK_INT <= 19) {
		    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    // Null when the PFCollage directory can't be created. The intent then carries a null
		    // output extra.
		    ImageUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
		    startActivityForResult(intent, PICK_FROM_CAMERA);
	    }else{
	    	Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    	// Null means no installed app handles image capture, so the camera is skipped
	    	// entirely.
	    	if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
	    	    File photoFile = null;
	    	    try {
	    	        photoFile = createImageFile();
	    	    } catch (IOException ex) {}
	    	    if (photoFile != null) {
	    	        // The camera app gets a content Uri for the app-specific file instead of a raw
	    	        // path. The authority must match the provider declared for the app.
	    	        Uri photoURI = FileProvider.getUriForFile(this,
	    	                "com.zenlenix.pfcollage.fileprovider",
	    	                photoFile);
	    	        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
	    	        startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
	    	    }
	    	}
	    }
	}

	/**
	 * Creates an empty file named JPEG_, a yyyyMMdd_HHmmss timestamp and an underscore, plus the
	 * number that File.createTempFile inserts before .jpg. That number keeps two captures in the
	 * same second apart. If getExternalFilesDir returns null, createTempFile falls back to the
	 * system temp directory. The path is stored for LoadCameraImage.
	 */
	private File createImageFile() throws IOException {
	    // The pattern is formatted with the default locale, since no Locale argument is given.
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String imageFileName = "JPEG_" + timeStamp + "_";
	    File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	    File image = File.createTempFile(
	        imageFileName,  /* prefix */
	        ".jpg",         /* suffix */
	        storageDir      /* directory */
	    );

	    mCurrentPhotoPath = image.getAbsolutePath();
	    return image;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // The camera's file, as the API 19 Uri or as the newer path, is kept across recreation,
	    // because the camera app may cause this activity to be destroyed.
	    outState.putParcelable("file_uri", ImageUri);
	    outState.putString("photo_path", mCurrentPhotoPath);
	}
	
	/**
	 * Restores the camera output location, which onActivityResult needs if the activity was
	 * recreated while the camera was open.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    ImageUri = savedInstanceState.getParcelable("file_uri");
	    mCurrentPhotoPath = savedInstanceState.getString("photo_path");
	}

	/**
	 * Returns null whenever getOutputMediaFile gives no file: the directory couldn't be made or
	 * the type isn't MEDIA_TYPE_IMAGE.
	 */
	public Uri getOutputMediaFileUri(int type) {
	    File file = getOutputMediaFile(type);
	    return file == null ? null : Uri.fromFile(file);
	}
	
	@SuppressLint("SimpleDateFormat")
	private File getOutputMediaFile(int type) {
		File file = null;
	    File mediaStorageDir = new File(
	    		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
	    // The branch is taken only when the directory is missing and mkdirs also fails. Otherwise
	    // the name is built.
	    if (! mediaStorageDir.exists() && ! mediaStorageDir.mkdirs()){
	        Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "+ IMAGE_DIRECTORY_NAME + " directory");
	    }else{
	    	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		    if(type == MEDIA_TYPE_IMAGE){
		    	img_name = "IMG_"+ timeStamp + ".jpg";
		        file = new File(mediaStorageDir.getPath() + File.separator+img_name);
			}
	    }
	    return file;
	}

	/**
	 * A camera success decodes by API level, matching the branch in captureImage. A gallery
	 * success decodes data's Uri in the background. RESULT_CANCELED from either source calls
	 * onBackPressed, which closes the editor and resets int_select_pip. Any exception while
	 * starting a decode, such as a null data intent, is caught, and nothing is loaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == PICK_FROM_CAMERA) {
	        if (resultCode == RESULT_OK) {
	            if (Build.VERSION.SDK_INT <= 19) {
		            try{loadAsync(ImageUri);}catch(Exception e){}
	            } else{
	            	LoadCameraImage();
	            }
	        } else if (resultCode == RESULT_CANCELED) {
	            onBackPressed();
	        }
	    } else if (requestCode == ACTION_REQUEST_GALLERY) {
	        if (resultCode == RESULT_OK) {
	        	try{loadAsync(data.getData());}catch(Exception e){}
	        } else if (resultCode == RESULT_CANCELED) {
	            onBackPressed();
	        }
	    }
	}
	
	/**
	 * Decodes the camera file on the UI thread at full size. It hands the result and the file path
	 * to Utility.modifyOrientation, then resizes to 800 with getResizedBitmap. The next focus
	 * change sees int_select_pip at 2 and draws frame 1. A missing file leaves the bitmaps and the
	 * flag unchanged.
	 */
	private void LoadCameraImage(){
		
		// mCurrentPhotoPath is a plain absolute path, so parsing it and calling getPath returns
		// the same path.
		Uri imageUri = Uri.parse(mCurrentPhotoPath);
 		File file = new File(imageUri.getPath());
 
 		try {
 			InputStream ims = new FileInputStream(file);
 			Bitmap bitmap = BitmapFactory.decodeStream(ims);
 			ims.close();
 			bitmap_bg = Utility.modifyOrientation(bitmap,file.getAbsolutePath());
 			bitmap_bg = Utility.getResizedBitmap(bitmap_bg, 800);
 			bitmap_pic = bitmap_bg;
 			int_select_pip = 2;
 		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The old bitmap in img_view is recycled and the view cleared before the new decode starts, so
	 * the view never draws a recycled bitmap.
	 */
	private void loadAsync(Uri uri) {
		Drawable toRecycle = img_view.getDrawable();
		if (toRecycle != null && toRecycle instanceof BitmapDrawable &&
	            ((BitmapDrawable)img_view.getDrawable()).getBitmap() != null){
	        BitmapDrawable d = (BitmapDrawable)img_view.getDrawable();
	        d.getBitmap().recycle();
	    }
		img_view.setImageDrawable(null);
        DownloadAsync task = new DownloadAsync();
        task.execute(uri);
    }
    
    /**
     * Decodes the picked image off the UI thread under an indeterminate, cancelable progress
     * dialog. The decoder depends on Utility.int_image_type: 2 reads full size through the content
     * resolver and 1 reads the Uri's path as a file. Any other value leaves the result null, which
     * shows a toast and closes the editor.
     */
    class DownloadAsync extends AsyncTask<Uri, Void, Bitmap> {

        ProgressDialog mProgress;
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(PIPEditor.this);
            mProgress.setIndeterminate(true);
            mProgress.setCancelable(true);
            mProgress.setMessage("Loading image...");
            mProgress.show();
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
        	Bitmap bitmap = null;
        	mUri = params[0];
        	try {
        		if(Utility.int_image_type == 2){
        			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mUri);
        		}else if(Utility.int_image_type == 1){
        			BitmapFactory.Options options = new BitmapFactory.Options();
        	        // inSampleSize 4 keeps every fourth pixel on each side. A 4000 by 3000 photo
        	        // decodes to 1000 by 750, a sixteenth of the memory.
        	        options.inSampleSize = 4;
        			bitmap = BitmapFactory.decodeFile(mUri.getPath(), options);
        		}
        	} catch (Exception e) {
        	    e.printStackTrace();
        	}
        	
            return bitmap; 
        }

        /**
         * On success the bitmap is oriented with mUri's path and resized to 500, and the flag is
         * set to 2. Focus returns to the activity once the progress dialog is gone, and frame 1 is
         * then drawn by onWindowFocusChanged. An exception there, or a null result, ends the
         * editor through onBackPressed.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            mProgress.dismiss();
            if(result != null){
        	    try{
        	    	bitmap_bg = Utility.modifyOrientation(result,mUri.getPath());
        	    	bitmap_bg = Utility.getResizedBitmap(bitmap_bg, 500);
        	    	bitmap_pic = bitmap_bg;
        	    	int_select_pip = 2;
        	    }catch(Exception e){
        	    	onBackPressed();
        	    }
        	}else{
        		Toast.makeText(PIPEditor.this, "Failed to load image. Please try again. ", Toast.LENGTH_SHORT).show();
        		onBackPressed();
        	}
        }
    }
	
	/////////////////save and share code/////////////////////////////////////
	private class saves extends AsyncTask<String, Void, Boolean>{
	    
	    /**
	     * Save task. doInBackground posts the snapshot to the UI thread. onPostExecute reports a
	     * null contentUri, then shows the first ad available in this order: Chartboost rewarded,
	     * the Unity placement, Vungle. If none is ready it re-caches Chartboost and tries the
	     * interstitial.
	     */
	    ProgressDialog mProgress;
	    @Override
	    protected void onPreExecute() {
	        mProgress = new ProgressDialog(PIPEditor.this);
	        mProgress.setIndeterminate(true);
	        mProgress.setCancelable(true);
	        mProgress.setMessage("Please wait...");
	        mProgress.show();
	    }
	    @Override
	    protected Boolean doInBackground(String... args) {
	    	// The drawing cache belongs to the UI thread, so the snapshot is taken there, before
	    	// onPostExecute runs.
	    	runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			getScreenSnapShot();
	    		}
	    	});
	    	return true;
	    }
	    @Override
	    protected void onPostExecute(Boolean success) {
	        mProgress.dismiss();
	        // contentUri also holds the result of earlier saves. Only a failed write in saveBitmap
	        // sets it to null.
	        if (contentUri == null) {
	        	Toast.makeText(PIPEditor.this, "Failed to save image. Please try again. ", Toast.LENGTH_SHORT).show();
	        }
			// Exactly one ad path runs per save. The final else also re-caches the Chartboost
			// video so a later save can find it ready.
			if (Chartboost.hasRewardedVideo("Main Menu")) {
				Chartboost.showRewardedVideo("Main Menu");
			} else if (UnityAds.isReady(incentivizedPlacementId)) {
				UnityAds.show(PIPEditor.this, incentivizedPlacementId);
			} else if (vunglePub.isAdPlayable()) {
				vunglePub.playAd();
			}else {
				Chartboost.cacheRewardedVideo("Main Menu");
				show_ads();
			}
	    }
	}
	
	/**
	 * Captures ll_main through its drawing cache, so the file contains only what that layout
	 * draws: photo, frame, visible stickers and text. Both sleeps block the calling thread for 500
	 * ms each. saveBitmap must run before destroyDrawingCache, because the cached bitmap belongs
	 * to the view and is released with the cache.
	 */
	void getScreenSnapShot() {
		View content = findViewById(R.id.ll_main);
		content.setDrawingCacheEnabled(true);
	    // buildDrawingCache(true) builds the cache at full resolution, without the screen's
	    // compatibility scaling.
	    content.buildDrawingCache(true);
	    try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	    Bitmap myBitmap = content.getDrawingCache();
	    try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	    saveBitmap(myBitmap);
	    content.setDrawingCacheEnabled(false);
	    content.destroyDrawingCache();
	}
	
	/**
	 * Writes the bitmap as JPEG to Pictures/PFCollage/IMG_yyyyMMdd_HHmmss.jpg. A failed mkdirs is
	 * only logged; opening the stream then fails, and contentUri becomes null. Two saves in the
	 * same second write to the same name, and FileOutputStream truncates the earlier file. On
	 * success the media scanner broadcast makes the file visible to gallery apps.
	 */
	public void saveBitmap(Bitmap bitmap) {
		
	    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),IMAGE_DIRECTORY_NAME);
	    
	    if (! mediaStorageDir.exists()){
	        if (! mediaStorageDir.mkdirs()){
	            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "+ IMAGE_DIRECTORY_NAME + " directory");
	        }
	    }
	    
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
	    String filepath = mediaStorageDir.getPath() + File.separator+ "IMG_"+ timeStamp + ".jpg";
	    File imagePath = new File(filepath);
	    
	    FileOutputStream fos;
	    try {
	        fos = new FileOutputStream(imagePath);
	        // Quality 100 is the highest JPEG setting the API accepts, from a range of 0 to 100.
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
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(filepath);
	    // contentUri is set once the file is written. The share task uses it later.
	    contentUri  =   Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    this.sendBroadcast(mediaScanIntent);
	   }
	
	
	/**
	 * Takes a fresh snapshot, then shares the saved file. If it couldn't be written, no chooser
	 * opens and a toast says so, but the interstitial is still tried.
	 */
	private class shares extends AsyncTask<String, Void, Boolean>{
	    
	    /**
	     * Progress dialog for the share task. It is shown before the snapshot is posted and
	     * dismissed in onPostExecute.
	     */
	    ProgressDialog mProgress;
	    @Override
	    protected void onPreExecute() {
	        mProgress = new ProgressDialog(PIPEditor.this);
	        mProgress.setIndeterminate(true);
	        mProgress.setCancelable(true);
	        mProgress.setMessage("Please wait...");
	        mProgress.show();
	    }
	    @Override
	    protected Boolean doInBackground(String... args) {
	    	// The drawing cache belongs to the UI thread, so the snapshot is taken there, before
	    	// onPostExecute runs.
	    	runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			getScreenSnapShot();
	    		}
	    	});
	    	return true;
	    }
	    @Override
	    protected void onPostExecute(Boolean success) {
	        mProgress.dismiss();
	        if (contentUri != null) {
	 	    	// Other apps get a FileProvider Uri with read access, since file Uris can't leave
	 	    	// the app from API 24 on.
	 	    	Uri imageUri = FileProvider.getUriForFile(PIPEditor.this, "com.zenlenix.pfcollage.fileprovider", new File(contentUri.getPath()));
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				intent.putExtra(Intent.EXTRA_STREAM, imageUri);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(intent, "Share"));
	         } else {
	        	Toast.makeText(PIPEditor.this, "Failed to save image. Please try again. ", Toast.LENGTH_SHORT).show();
	         }
	        // Runs after either branch, so the interstitial is tried whether or not a chooser
	        // opened.
	        show_ads();
	    }
	}

	/////////////////////control text code////////////////////////////////////////////////
	
	private void text_dialog(Context context) {
    	
    	// A new fullscreen translucent dialog is built on every call, preset with str_text and
    	// int_txt_color. The font row sets s_typeface and previews it. The size row only changes
    	// the preview, because get_bitmap always draws at 100 px. Done renders the text into the
    	// overlay. Back closes the dialog without touching the overlay.
    	dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_smi_trans)));
        
        dialog.setContentView(R.layout.text_layout);
        
        ed_text = (EditText)dialog.findViewById(R.id.et_field);
        ed_text.setText(str_text);
        ed_text.setTextColor(int_txt_color);
        
        final LinearLayout ll_font = (LinearLayout)dialog.findViewById(R.id.ll_font);
        final LinearLayout ll_font_size = (LinearLayout)dialog.findViewById(R.id.ll_font_size);
        // Both option rows start hidden. The font and size icons then show one row and hide the
        // other.
        ll_font.setVisibility(View.GONE);
        ll_font_size.setVisibility(View.GONE);
        
        
        Button btn_1 = (Button)dialog.findViewById(R.id.style_btn1);
        Button btn_2 = (Button)dialog.findViewById(R.id.style_btn2);
        Button btn_3 = (Button)dialog.findViewById(R.id.style_btn3);
        Button btn_4 = (Button)dialog.findViewById(R.id.style_btn4);
        Button btn_5 = (Button)dialog.findViewById(R.id.style_btn5);
        Button btn_6 = (Button)dialog.findViewById(R.id.style_btn6);
        Button btn_7 = (Button)dialog.findViewById(R.id.style_btn7);
        Button btn_8 = (Button)dialog.findViewById(R.id.style_btn8);
        Button btn_9 = (Button)dialog.findViewById(R.id.style_btn9);
        Button btn_10 = (Button)dialog.findViewById(R.id.style_btn10);
        Button btn_11 = (Button)dialog.findViewById(R.id.style_btn11);
        Button btn_12 = (Button)dialog.findViewById(R.id.style_btn12);
        
        final Button btn_f1 = (Button)dialog.findViewById(R.id.size_btn1);
        final Button btn_f2 = (Button)dialog.findViewById(R.id.size_btn2);
        final Button btn_f3 = (Button)dialog.findViewById(R.id.size_btn3);
        final Button btn_f4 = (Button)dialog.findViewById(R.id.size_btn4);
        final Button btn_f5 = (Button)dialog.findViewById(R.id.size_btn5);
        final Button btn_f6 = (Button)dialog.findViewById(R.id.size_btn6);
        final Button btn_f7 = (Button)dialog.findViewById(R.id.size_btn7);
        final Button btn_f8 = (Button)dialog.findViewById(R.id.size_btn8);
        final Button btn_f9 = (Button)dialog.findViewById(R.id.size_btn9);
        final Button btn_f10 = (Button)dialog.findViewById(R.id.size_btn10);
        final Button btn_f11 = (Button)dialog.findViewById(R.id.size_btn11);
        final Button btn_f12 = (Button)dialog.findViewById(R.id.size_btn12);
        
        // The twelve fonts are loaded from assets each time the dialog opens and captured by the
        // button listeners below.
        final Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts_res/f1.ttf");
        final Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts_res/f2.ttf");
        final Typeface font3 = Typeface.createFromAsset(getAssets(), "fonts_res/f3.otf");
        final Typeface font4 = Typeface.createFromAsset(getAssets(), "fonts_res/f4.otf");
        final Typeface font5 = Typeface.createFromAsset(getAssets(), "fonts_res/f5.ttf");
        final Typeface font6 = Typeface.createFromAsset(getAssets(), "fonts_res/f6.otf");
        final Typeface font7 = Typeface.createFromAsset(getAssets(), "fonts_res/f7.ttf");
        final Typeface font8 = Typeface.createFromAsset(getAssets(), "fonts_res/f8.otf");
        final Typeface font9 = Typeface.createFromAsset(getAssets(), "fonts_res/f9.ttf");
        final Typeface font10 = Typeface.createFromAsset(getAssets(), "fonts_res/f10.otf");
        final Typeface font11 = Typeface.createFromAsset(getAssets(), "fonts_res/f11.ttf");
        final Typeface font12 = Typeface.createFromAsset(getAssets(), "fonts_res/f12.otf");
        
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
        
        // The size buttons all use font1, so only their labels differ.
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
        
        	
		btn_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				s_typeface = font1;
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				s_typeface = font2;
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				s_typeface = font3;
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				s_typeface = font4;
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				s_typeface = font5;
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				s_typeface = font6;
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_7.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				s_typeface = font7;
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_8.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				s_typeface = font8;
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_9.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				s_typeface = font9;
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_10.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				s_typeface = font10;
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_11.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				s_typeface = font11;
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_12.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				s_typeface = font12;
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_f1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setTextSize with a float uses sp units, so 30 to 85 in steps of 5 scale with the
				// user's font setting. It only affects the field in the dialog.
				ed_text.setTextSize(30);
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_f2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ed_text.setTextSize(35);
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_f3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ed_text.setTextSize(40);
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_f4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ed_text.setTextSize(45);
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_f5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ed_text.setTextSize(50);
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_f6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ed_text.setTextSize(55);
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_f7.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ed_text.setTextSize(60);
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_f8.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ed_text.setTextSize(65);
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_f9.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ed_text.setTextSize(70);
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_f10.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ed_text.setTextSize(75);
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_f11.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ed_text.setTextSize(80);
				ed_text.setTypeface(s_typeface);
		}});
		
		btn_f12.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ed_text.setTextSize(85);
				ed_text.setTypeface(s_typeface);
		}});
		
		
		ImageView btn_done = (ImageView) dialog.findViewById(R.id.btn_done);
		ImageView btn_font = (ImageView) dialog.findViewById(R.id.btn_font);
		ImageView btn_size = (ImageView) dialog.findViewById(R.id.btn_size);
		ImageView btn_color = (ImageView) dialog.findViewById(R.id.btn_color);
		
	    
		// Dismisses the dialog, saves the text and renders it with the current colour and font at
		// the layout width. It then installs the result on img_control_text, makes rl_emo visible
		// and tries the interstitial. Empty text still produces a blank bitmap of full width.
		btn_done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				str_text = ed_text.getText().toString();
				// The rendered bitmap is wrapped as a drawable and also kept in selected_d. The
				// overlay view shows that drawable.
				selected_d = new BitmapDrawable(get_bitmap(str_text));
				img_control_text.setImageDrawable(selected_d);
				rl_emo.setVisibility(View.VISIBLE);
				show_ads();
		}});
	    
		btn_font.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_font.setVisibility(View.VISIBLE);
				ll_font_size.setVisibility(View.GONE);
			}
		});
		
		btn_size.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_font.setVisibility(View.GONE);
				ll_font_size.setVisibility(View.VISIBLE);
			}
		});
		
		btn_color.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker writes its colour into int_txt_color and this field's text colour.
				// The rendered bitmap picks it up only at the next Done.
				colorpicker(ed_text);
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
                // Back closes the dialog without updating the overlay. Other keys go on to the
                // text field.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                	dialog.dismiss();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
        }
		});
	    dialog.show();
	
    }
    
    /**
     * Wraps the text into a centred StaticLayout as wide as rl_main at a fixed 100 px size. It
     * draws the layout into an ARGB bitmap 100 px taller than the text, shifted 6 px right and 40
     * px down, which leaves 40 px above and 60 px below. width must be above zero, since
     * Bitmap.createBitmap rejects a zero width.
     */
    public Bitmap get_bitmap(String text) {  
    	
        TextPaint textPaint = new TextPaint();  
        textPaint.setColor(int_txt_color);
        
        // A chosen font is applied through Typeface.create in NORMAL style; the else branch runs
        // when none was chosen.
        if(s_typeface != null){
        	textPaint.setTypeface(Typeface.create(s_typeface, Typeface.NORMAL)); 
        }else{
        	textPaint.setTypeface(Typeface.create("", Typeface.NORMAL));
        }
        
        textPaint.setAntiAlias(true);  
        textPaint.setTextSize(100);  
        // Spacing multiplier 1.0 and extra 0 keep the font's own line height. false leaves out the
        // font's extra top and bottom padding.
        StaticLayout sl = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER,  
                1.0F, 0.0F, false);  
        
        Bitmap b = Bitmap.createBitmap( width, sl.getHeight()+100, Bitmap.Config.ARGB_8888);  
        Canvas c = new Canvas(b);  
        c.drawBitmap(b, 0, 0, null);  
        c.translate(6, 40);  
        sl.draw(c);  
        return b;  
    } 
    
    /**
     * The colour dialog always starts at blue, whatever colour is currently in use. OK stores the
     * new colour and tints ed; cancel changes nothing.
     */
    public void colorpicker(final EditText ed){
    	
		
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						// cancel was selected by the user
					}
					
					@SuppressWarnings("deprecation")
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						// color is the color selected by the user.
						
						int_txt_color = color;
						ed.setTextColor(int_txt_color);
					}
		});
		
		dialog.show();
    }
    
    /**
     * Called by the system and also from onActivityResult and DownloadAsync on cancel or failure.
     * super finishes the activity, and the static flag is reset so a later editor doesn't start in
     * a stale state.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        int_select_pip = 0;
    }
    /**
     * Forwards lifecycle events to Chartboost, which startWithAppId and onCreate in onCreate set
     * up for this activity.
     */
    @Override
    public void onStart() {
    	super.onStart();
    	Chartboost.onStart(this);
    }
    /**
     * Pauses both Chartboost and Vungle along with the activity.
     */
    @Override
    public void onPause() {
    	super.onPause();
		Chartboost.onPause(this);
		vunglePub.onPause();
    }
    @Override
    public void onStop() {
    	super.onStop();
		Chartboost.onStop(this);
    }
    /**
     * Tells Chartboost the activity is gone and removes the Vungle listeners registered in
     * onCreate, so no callbacks reach this finished instance.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
		Chartboost.onDestroy(this);
		vunglePub.clearEventListeners();
    }
}
