package com.norsadex.timer.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.norsadex.timer.ActivityActionAlarm;
import com.norsadex.timer.R;
import com.norsadex.timer.item.ItemClock;
import com.norsadex.timer.until.MyConst;
import com.norsadex.timer.until.OtherUntil;
import com.norsadex.timer.until.ShareUntil;

/**
 * Started by the ringing screen's snooze with the alarm under "data". It waits the snooze minutes
 * stored through ShareUntil, then opens the ringing screen again for that alarm and stops.
 */
public class ServiceSnooze extends Service {
    private Handler handler;
    private ShareUntil shareUntil;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        shareUntil = new ShareUntil(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // After a kill the system restarts the service with a null intent: the stored alarm is used.
        final ItemClock itemClock = intent != null ? (ItemClock) intent.getSerializableExtra("data")
                : shareUntil.getItemSnooze();
        int snooze = shareUntil.getSnooze();
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_alarm)
                .setContentTitle(OtherUntil.number(itemClock.getHour()) + ":" + OtherUntil.number(itemClock.getMinute()))
                .setContentText("Alarm after " + snooze + " minutes")
                .build();
        startForeground(MyConst.ID_SNOOZE, notification);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent in = new Intent(ServiceSnooze.this, ActivityActionAlarm.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra("alarm", itemClock);
                startActivity(in);
                // Stops only if no later snooze has started the service since.
                stopSelf(startId);
            }
        }, snooze * 60 * 1000L);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
