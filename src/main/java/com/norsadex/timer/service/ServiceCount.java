/*
 * Counts down the stored timers in a foreground service. A Handler runs one Runnable each second
 * that takes 1000 ms off each enabled timer, saves the list and broadcasts ACTION_COUNT so screens
 * can refresh. A timer that reaches zero is disabled, set back to its full length and its finish
 * screen is launched. The notification then moves to the first timer still counting, or the
 * service stops if none is left. onStartCommand reloads the timers from storage and picks the
 * first enabled one to show.
 */
package com.norsadex.timer.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.norsadex.timer.ActivityCount;
import com.norsadex.timer.MainActivity;
import com.norsadex.timer.R;
import com.norsadex.timer.item.ItemCount;
import com.norsadex.timer.until.MyConst;
import com.norsadex.timer.until.OtherUntil;
import com.norsadex.timer.until.ShareUntil;

import java.util.ArrayList;

public class ServiceCount extends Service {
    private Handler handler;
    private ShareUntil shareUntil;
    private ArrayList<ItemCount> arrCount;
    /**
     * Re-posts itself first, so the next tick is queued before any work; onDestroy removes it.
     * Example: a 3000 ms timer reads 2000, then 1000, then fires on the third tick and goes back
     * to 3000.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            boolean isDestroy = false;
            for (int i = 0; i < arrCount.size(); i++) {
                if (arrCount.get(i).isEna()) {
                    arrCount.get(i).setRun(arrCount.get(i).getRun() - 1000);
                    if (arrCount.get(i).getRun() <= 0) {
                        arrCount.get(i).setEna(false);
                        arrCount.get(i).setRun(arrCount.get(i).getTime());
                        actionActivity(arrCount.get(i));
                        // A timer still enabled takes over the notification and keeps the service
                        // alive; if two finish on one tick, the second one sets the flag again.
                        isDestroy = true;
                        for (int k = 0; k < arrCount.size(); k++) {
                            if (arrCount.get(k).isEna()) {
                                initNotification(k,arrCount.get(k));
                                isDestroy = false;
                                break;
                            }
                        }
                    }
                    else if (i == pos) {
                      // Only the timer shown in the notification updates its text; reposting with
                      // the same id replaces the notification.
                      builder.setContentText(OtherUntil.long2Count(arrCount.get(i).getRun()));
                        startForeground(MyConst.ID_COUNT,builder.build());
                    }
                    shareUntil.putArrCount(arrCount);

                }
            }
            sendBroadcast(new Intent(MyConst.ACTION_COUNT));
            if(isDestroy){
                stopSelf();
            }
        }
    };
    /**
     * Index of the timer shown in the notification; -1 until the first is chosen, so the first
     * call always builds one.
     */
    private int pos;
        private NotificationCompat.Builder builder;
    public ServiceCount() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pos = -1;
        shareUntil = new ShareUntil(this);
        handler = new Handler();
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        arrCount = shareUntil.getArrCount();
        for (int i = 0; i < arrCount.size(); i++) {
            if (arrCount.get(i).isEna()) {
                initNotification(i,arrCount.get(i));
                return START_STICKY;
            }
        }
        stopSelf();
        return START_STICKY;
    }

    private void actionActivity(ItemCount itemCount) {
        Intent intent = new Intent(this, ActivityCount.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", itemCount);
        startActivity(intent);
    }

    /**
     * Rebuilds only when the shown index changes; otherwise the kept builder stays and each tick
     * updates its text.
     */
    private void initNotification(int mPos, ItemCount itemCount) {
        if(pos != mPos){
            pos = mPos;
            String name = itemCount.getName();
            if (name.isEmpty()) {
                name = "Timer label";
            }
            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, 0);
            builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_time_down)
                    .setContentTitle(name)
                    .setContentText(OtherUntil.long2Count(itemCount.getRun()))
                    .setContentIntent(pendingIntent);
            startForeground(MyConst.ID_COUNT, builder.build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }
}
