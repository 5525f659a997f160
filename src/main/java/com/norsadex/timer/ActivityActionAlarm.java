/*
 * onCreate runs its steps in order: read the alarm through onNewIntent, fill the labels and hook
 * up the unlock slider in initView, build and start the player on the alarm stream, start
 * vibration if asked, then add a banner ad. snooze first stores the alarm's snooze settings and
 * hands the alarm to ServiceSnooze; dismiss does neither. Both then finish the screen and leave
 * stopping the sound and vibration to onDestroy.
 */
package com.norsadex.timer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsadex.timer.custom.ViewUnlock;
import com.norsadex.timer.item.ItemClock;
import com.norsadex.timer.service.ServiceSnooze;
import com.norsadex.timer.until.OtherUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.lib.item.ItemAdm;
import com.home.lib.until.ShareUntil;

import java.io.IOException;

/**
 * Full-screen ringing screen for one alarm. It loops the alarm's sound, and vibrates if the alarm
 * asks for it, until the unlock view calls snooze() or dismiss().
 */
public class ActivityActionAlarm extends AppCompatActivity implements ViewUnlock.UnlockResult {
    private MediaPlayer mediaPlayer;
    /**
     * Set only in onNewIntent from the "alarm" extra; initView, the player setup and snooze all
     * read it.
     */
    private ItemClock itemClock;
    private Vibrator vibrator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        // Called directly so that itemClock is read from the launching intent before initView and
        // the player setup use it. Without an alarm it has called finish(), so nothing is set up.
        onNewIntent(getIntent());
        if (itemClock == null) {
            return;
        }
        initView();

        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes mAudioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // getSound() is a raw resource id, used directly here and inside an android.resource
            // URI on older systems. create() returns an already prepared player, so start() can
            // follow without prepare().
            mediaPlayer = MediaPlayer.create(this, itemClock.getSound(), mAudioAttributes, 0);
        } else {
            // The stream is set before prepare, because a prepared player ignores it.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            try {
                mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + itemClock.getSound()));
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Looping keeps the sound going until onDestroy stops it, however long the user takes.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();

        if (itemClock.isVibrate()) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern starts with a 0 ms wait, then alternates on and off times in ms, so one
            // cycle lasts 0+100+1000+300+200+100+500+200+100 = 2500 ms. Repeat index 0 restarts it
            // from the first entry until cancel().
            vibrator.vibrate(new long[]{0, 100, 1000, 300, 200, 100, 500, 200, 100}, 0);
        }

        ShareUntil shareUntil = new ShareUntil(this);
        ItemAdm itemAdm = shareUntil.getItem();
        // The banner is only added when the stored ad item exists, and goes into the root layout
        // centred horizontally.
        if (itemAdm != null) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(itemAdm.bn.replace("hu", "/"));
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            RelativeLayout ll = findViewById(R.id.activity_main);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ll.addView(mAdView, lp);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            itemClock = (ItemClock) intent.getSerializableExtra("alarm");
            if (itemClock == null) {
                finish();
            }
        } else {
            finish();
        }
    }

    private void initView() {
        ImageView imStatus = findViewById(R.id.im_status);
        imStatus.setColorFilter(Color.WHITE);
        TextView tv = findViewById(R.id.tv_time);
        // Hour and minute each go through OtherUntil.number before being joined with a colon, the
        // same format the edit screen uses.
        tv.setText(OtherUntil.number(itemClock.getHour()) + ":" + OtherUntil.number(itemClock.getMinute()));
        TextView tvTitle = findViewById(R.id.tv_title);
        // An empty name shows the generic title "Alarm" instead of a blank line.
        if (itemClock.getName().isEmpty()) {
            tvTitle.setText("Alarm");
        } else
            tvTitle.setText(itemClock.getName());

        ViewUnlock viewUnlock = findViewById(R.id.sb_unlock);

        // Registering this activity routes the slider's result to snooze() or dismiss().
        viewUnlock.setUnlockResult(this);
    }

    @Override
    public void snooze() {
        // This is the app's own ShareUntil, not the library one used for the ad item. The snooze
        // length and the whole alarm are stored before the service starts.
        com.norsadex.timer.until.ShareUntil shareUntil = new com.norsadex.timer.until.ShareUntil(this);

        shareUntil.putSnooze(itemClock.getSnooze());
        shareUntil.putItemSnooze(itemClock);

        // The alarm goes to ServiceSnooze in the intent, because this activity finishes right
        // after and its fields go with it.
        Intent intent = new Intent(this, ServiceSnooze.class);
        intent.setAction("data");
        intent.putExtra("data", itemClock);
        startService(intent);

        // The toast reads the same snooze value, e.g. a snooze of 5 shows "Alarm after 5 minutes".
        Toast.makeText(this, "Alarm after " + itemClock.getSnooze() + " minutes", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void dismiss() {
        // Nothing is stored or scheduled here; finishing alone ends the ringing, because onDestroy
        // stops the sound and vibration.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released on every exit path, including snooze and dismiss. It
        // and vibrator stay null when there was no alarm, and vibrator when vibration is off.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
