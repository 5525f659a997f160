/*
 * Shows the list from OtherUntil.arrSound() as a ringtone picker, previews a tapped sound on loop
 * and returns the chosen id. onNewIntent reads the current id, defaulting to R.raw.bells, and
 * flags the matching item before initView builds the adapter over that same list. onItemClick
 * moves the flag, refreshes the list and swaps the preview player. stopSound is the only place the
 * player is released, and it runs on back and on destroy.
 */
package com.norsadex.timer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norsadex.timer.adapter.AdapterRingtone;
import com.norsadex.timer.item.ItemSound;
import com.norsadex.timer.until.OtherUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.lib.item.ItemAdm;
import com.home.lib.until.ShareUntil;

import java.util.ArrayList;

/**
 * Ringtone picker. sound holds the raw resource id of the chosen sound and is returned as the
 * "data" extra.
 */
public class ActivitySound extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Non-null only while a preview plays; stopSound stops, releases and clears it, so a second
     * call does nothing.
     */
    private MediaPlayer mediaPlayer;

    private AdapterRingtone adapterRingtone;

    private ArrayList<ItemSound> arrSound;

    private int sound;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound);
        // Must run before initView, which passes arrSound to the adapter.
        onNewIntent(getIntent());
        initView();
        ShareUntil shareUntil = new ShareUntil(this);
        ItemAdm itemAdm = shareUntil.getItem();
        if (itemAdm != null) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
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
            sound = intent.getIntExtra("data", R.raw.bells);
            arrSound = OtherUntil.arrSound();
            // Only the first item with the same id is flagged; if none matches, no row starts out
            // chosen, but the incoming id is still returned unchanged on back.
            for (int i = 0; i < arrSound.size(); i++)
                if (sound == arrSound.get(i).getSound()) {
                    arrSound.get(i).setChoose(true);
                    break;
                }

        } else {
            finish();
        }
    }

    private void initView() {
        findViewById(R.id.im_back).setOnClickListener(this);
        ListView lv = findViewById(R.id.lv_ringtone);
        adapterRingtone = new AdapterRingtone(this, R.layout.item_sound, arrSound);
        lv.setAdapter(adapterRingtone);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon has this listener, so any click returns the result.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Stopped before finishing so the preview does not outlive the picker.
        stopSound();
        Intent intent = new Intent();
        intent.putExtra("data", sound);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping the row that is already chosen does nothing, so its preview is not restarted.
        if (arrSound.get(i).getSound() != sound) {
            // The old row is found by the old id, so this must run before sound is reassigned.
            for (int j = 0; j < arrSound.size(); j++)
                if (arrSound.get(j).getSound() == sound) {
                    arrSound.get(j).setChoose(false);
                    break;
                }
            arrSound.get(i).setChoose(true);
            adapterRingtone.notifyDataSetChanged();
            sound = arrSound.get(i).getSound();
            // The previous player is released first so at most one preview plays.
            stopSound();
            mediaPlayer = MediaPlayer.create(this, sound);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving any other way than back, or a rotation, must not leave the preview playing.
        stopSound();
    }

    private void stopSound() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
