/*
 * Rings for one timer item and shows how long it has been ringing. onCreate reads the ItemCount
 * from the "data" extra, labels the screen and starts a once-a-second Handler tick that advances
 * time. It then starts a looping alarm-stream sound and vibration and adds a banner ad. The OK
 * button finishes the screen, and onDestroy removes the pending tick and stops the sound and
 * vibration.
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
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsadex.timer.item.ItemCount;
import com.norsadex.timer.until.OtherUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.lib.item.ItemAdm;
import com.home.lib.until.ShareUntil;

import java.io.IOException;

public class ActivityCount extends AppCompatActivity {
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private TextView tvCount;
    private ItemCount itemCount;
    /**
     * Created only after a timer was found; it runs the ticks on the thread that ran onCreate.
     */
    private Handler handler;
    /**
     * Milliseconds elapsed since the screen opened, advanced only by the tick.
     */
    private long time = 0;
    /**
     * Each tick reschedules itself first, then adds 1000 ms. The first tick comes one second after
     * the screen opens, so after three seconds it shows 3000 ms through long2Count.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            time += 1000;
            setTime();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count);
        // Must run before initView, which reads the timer's name from itemCount. Without a timer it
        // has called finish(), so nothing is set up.
        onNewIntent(getIntent());
        if (itemCount == null) {
            return;
        }
        initView();
        handler = new Handler();
        handler.postDelayed(runnable, 1000);

        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes mAudioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // getSound() is a raw resource id, used directly here and inside an android.resource
            // URI on older systems.
            mediaPlayer = MediaPlayer.create(this, itemCount.getSound(), mAudioAttributes, 0);
        } else {
            // The stream is set before prepare, because a prepared player ignores it.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            try {
                mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + itemCount.getSound()));
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The sound loops until onDestroy stops it, however long the screen stays open.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();

        // Unlike the alarm screen, vibration here is unconditional. It uses the same 2500 ms
        // repeating pattern, which is why vibrator is always set when onDestroy cancels it.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{0, 100, 1000, 300, 200, 100, 500, 200, 100}, 0);

        // A banner is only added when the stored ad item exists, centred horizontally in the root
        // layout.
        ShareUntil shareUntil = new ShareUntil(this);
        ItemAdm itemAdm = shareUntil.getItem();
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
            // Timers arrive under the "data" key; without one the screen finishes before anything
            // starts.
            itemCount = (ItemCount) intent.getSerializableExtra("data");
            if (itemCount == null) {
                finish();
            }
        } else {
            finish();
        }
    }

    private void initView() {
        tvCount = findViewById(R.id.tv_time);
        // Shows the starting value, time 0 formatted by long2Count, before the first tick.
        setTime();

        ImageView imStatus = findViewById(R.id.im_status);
        imStatus.setColorFilter(Color.WHITE);

        TextView tvTitle = findViewById(R.id.tv_title);
        String title = itemCount.getName();
        if (title.isEmpty()) {
            // An empty name is replaced by the placeholder "Timer label".
            title = "Timer label";
        }
        tvTitle.setText(title);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK just finishes; onDestroy then stops the tick, the sound and the vibration.
                finish();
            }
        });
    }

    private void setTime() {
        tvCount.setText(OtherUntil.long2Count(time));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null player means onCreate returned early for a missing timer, so handler was never
        // created either; returning here keeps the lines below from touching null fields.
        if (mediaPlayer == null) {
            return;
        }
        // The runnable reposts itself, so without this removal it would keep running and updating
        // a destroyed screen.
        handler.removeCallbacks(runnable);
        mediaPlayer.stop();
        mediaPlayer.release();
        vibrator.cancel();
    }
}
