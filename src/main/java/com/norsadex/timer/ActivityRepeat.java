/*
 * Lets the user pick the repeat days of an alarm and hands them back as an int array. The caller's
 * "data" extra holds day numbers 1 to 7; initView maps each number to one of seven checkboxes,
 * then marks one of four preset rows (all days, boxes 0 to 4, boxes 5 and 6, or custom). setImage
 * is the single place that marks a row, and for the three fixed presets it also forces and locks
 * the checkboxes. onBackPressed reads the boxes back into day numbers. A banner ad is added only
 * when ShareUntil returns an ad item.
 */
package com.norsadex.timer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.lib.item.ItemAdm;
import com.home.lib.until.ShareUntil;

import java.util.ArrayList;

public class ActivityRepeat extends AppCompatActivity implements View.OnClickListener {
    private ImageView imEvery, imDay, imEnd, imWeekly;

    /**
     * Day numbers from the incoming intent, or null when the extra is absent; read only once, in
     * initView.
     */
    private int[] days;

    /**
     * rb[i] is the box whose resource id is idRb[i]; index 6 stands for day 1, and index k below 6
     * stands for day k + 2.
     */
    private CheckBox rb[] = new CheckBox[7];

    private int[] idRb = new int[]{R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6, R.id.rb_7, R.id.rb_8};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat);
        // Called directly so days is filled before initView needs it.
        onNewIntent(getIntent());
        initView();
        ShareUntil shareUntil = new ShareUntil(this);
        ItemAdm itemAdm = shareUntil.getItem();
        if (itemAdm != null) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            // The ad unit id is the stored bn string with every "hu" replaced by "/".
            mAdView.setAdUnitId(itemAdm.bn.replace("hu", "/"));
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            LinearLayout ll = findViewById(R.id.activity_main);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.addView(mAdView, params);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            days = intent.getIntArrayExtra("data");
        } else {
            finish();
        }
    }

    private void initView() {
        findViewById(R.id.im_back).setOnClickListener(this);
        findViewById(R.id.rl_every).setOnClickListener(this);
        findViewById(R.id.rl_day).setOnClickListener(this);
        findViewById(R.id.rl_end).setOnClickListener(this);
        findViewById(R.id.rl_weekly).setOnClickListener(this);
        imEvery = findViewById(R.id.im_every);
        imDay = findViewById(R.id.im_day);
        imEnd = findViewById(R.id.im_end);
        imWeekly = findViewById(R.id.im_weekly);
        for (int i = 0; i < idRb.length; i++)
            rb[i] = findViewById(idRb[i]);
        if (days != null)
            for (int day : days)
                switch (day) {
                    case 1:
                        rb[6].setChecked(true);
                        break;
                    case 2:
                        rb[0].setChecked(true);
                        break;
                    case 3:
                        rb[1].setChecked(true);
                        break;
                    case 4:
                        rb[2].setChecked(true);
                        break;
                    case 5:
                        rb[3].setChecked(true);
                        break;
                    case 6:
                        rb[4].setChecked(true);
                        break;
                    case 7:
                        rb[5].setChecked(true);
                        break;
                }
        // Each flag starts true and is cleared by any box that breaks its pattern: fEvery needs
        // all seven checked, fDay needs boxes 0 to 4 checked with 5 and 6 unchecked, and fEnd
        // needs the reverse. Example: days {1, 7} checks boxes 6 and 5 only, so just fEnd
        // survives.
        boolean fEvery = true, fDay = true, fEnd = true;
        for (int i = 0; i < rb.length; i++) {
            if (!rb[i].isChecked()) {
                fEvery = false;
                if (i == 0 || i == 1 || i == 2 || i == 3 || i == 4)
                    fDay = false;
                if (i == 5 || i == 6)
                    fEnd = false;
            } else {
                if (i == 5 || i == 6)
                    fDay = false;
                if (i == 0 || i == 1 || i == 2 || i == 3 || i == 4)
                    fEnd = false;
            }
        }
        // Checked in this order, so a full week shows as the every row; any other mix, including
        // none checked, falls to the custom row.
        if (fEvery)
            setImage(imEvery);
        else if (fDay)
            setImage(imDay);
        else if (fEnd)
            setImage(imEnd);
        else
            setImage(imWeekly);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.rl_every:
                setImage(imEvery);
                break;
            case R.id.rl_day:
                setImage(imDay);
                break;
            case R.id.rl_end:
                setImage(imEnd);
                break;
            case R.id.rl_weekly:
                setImage(imWeekly);
                break;
        }
    }

    private void setImage(ImageView image) {
        // All four icons are reset first so exactly one row is shown as checked.
        imEvery.setImageResource(R.drawable.ic_check);
        imEnd.setImageResource(R.drawable.ic_check);
        imDay.setImageResource(R.drawable.ic_check);
        imWeekly.setImageResource(R.drawable.ic_check);
        image.setImageResource(R.drawable.ic_checked);
        // The fixed presets overwrite the boxes with their pattern and disable them; the custom
        // row only re-enables the boxes and keeps whatever is checked.
        if (image.getId() != R.id.im_weekly)
            for (int i = 0; i < rb.length; i++) {
                rb[i].setEnabled(false);
                switch (image.getId()) {
                    case R.id.im_every:
                        rb[i].setChecked(true);
                        break;
                    case R.id.im_day:
                        if (i < 5) {
                            rb[i].setChecked(true);
                        } else {
                            rb[i].setChecked(false);
                        }
                        break;
                    case R.id.im_end:
                        if (i < 5) {
                            rb[i].setChecked(false);
                        } else {
                            rb[i].setChecked(true);
                        }
                        break;
                }
            }
        else {
            for (CheckBox aRb : rb)
                aRb.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        ArrayList<Integer> arr = new ArrayList<>();
        // Day 1 is added first, then days 2 to 7 in box order, so the array is ascending; checking
        // boxes 0 and 6 gives {1, 2}.
        if (rb[rb.length - 1].isChecked())
            arr.add(1);
        for (int i = 0; i < rb.length - 1; i++) {
            if (rb[i].isChecked()) {
                arr.add(i + 2);
            }
        }
        Intent intent = new Intent();
        // With nothing checked the extra is left out, so the caller receives an intent without
        // "data".
        if (arr.size() != 0) {
            int[] d = new int[arr.size()];
            for (int i = 0; i < arr.size(); i++) {
                d[i] = arr.get(i);
            }
            intent.putExtra("data", d);
        }
        // The back icon also goes through here, so a result is always set.
        setResult(RESULT_OK, intent);
        finish();
    }
}
