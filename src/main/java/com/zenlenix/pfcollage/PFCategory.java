/*
 * Shows the category screen: it applies an asset font to the header, loads a banner ad and makes
 * three layout rows clickable, each starting its own frame grid activity. The activity is the
 * single click listener for all three rows, so onClick tells them apart by the views stored in the
 * fields during onCreate.
 */
package com.zenlenix.pfcollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PFCategory extends Activity implements View.OnClickListener{

    private AdView adView;
    private Typeface font;
    private TextView txt_title;
    private RelativeLayout rl_one,rl_two,rl_three;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_screen);

        font = Typeface.createFromAsset(getResources().getAssets(), "fonts_res/f7.ttf");

        txt_title = (TextView)findViewById(R.id.header);
        txt_title.setTypeface(font);

        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        rl_one = (RelativeLayout)findViewById(R.id.ll_one);
        rl_one.setOnClickListener(this);

        rl_two = (RelativeLayout)findViewById(R.id.ll_two);
        rl_two.setOnClickListener(this);

        rl_three = (RelativeLayout)findViewById(R.id.ll_three);
        rl_three.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Comparing by identity works because onCreate registered exactly these three views; a
        // click from any other view matches no branch and does nothing.
        if(v == rl_one)
        {
            Intent intent = new Intent(PFCategory.this,ValentineGridActivity.class);
            startActivity(intent);
        }else if (v == rl_two)
        {
            Intent intent = new Intent(PFCategory.this,MagazineGridActivity.class);
            startActivity(intent);
        } else if (v == rl_three)
        {
            Intent intent = new Intent(PFCategory.this,HoardingGridActivity.class);
            startActivity(intent);
        }
    }
}
