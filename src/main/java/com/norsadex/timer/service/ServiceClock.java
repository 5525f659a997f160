/*
 * Runs as a foreground service that watches the clock for alarms. It loads the stored alarms,
 * shows a notification for the enabled alarm that comes soonest, and stops itself when none is
 * enabled. A receiver registered in onCreate wakes on each minute tick and on time or time zone
 * changes. It launches the alarm screen for each enabled alarm set to the current hour and minute,
 * and each launch reloads the list and refreshes the notification.
 */
package com.norsadex.timer.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.norsadex.timer.ActivityActionAlarm;
import com.norsadex.timer.MainActivity;
import com.norsadex.timer.R;
import com.norsadex.timer.item.ItemClock;
import com.norsadex.timer.until.MyConst;
import com.norsadex.timer.until.OtherUntil;
import com.norsadex.timer.until.ShareUntil;

import java.util.ArrayList;
import java.util.Calendar;

public class ServiceClock extends Service {
    private ShareUntil shareUntil;
    /**
     * In-memory copy of the stored alarms; update() replaces its contents and the receiver reads
     * it on each tick.
     */
    private ArrayList<ItemClock> arr;
    public ServiceClock() {
    }

    @Override
    public void onCreate(){
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(m_timeChangedReceiver, intentFilter);
        shareUntil = new ShareUntil(this);
        arr = new ArrayList<>();
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        update();
        // START_STICKY asks the system to restart the service if it is killed; the intent is never
        // read, so a restart needs nothing from it.
        return START_STICKY;
    }
    /**
     * Reloads the alarms and picks the enabled one with the fewest minutes until it rings,
     * counting minutes from midnight and wrapping past it. Example: at 23:50 (1430), an alarm at
     * 00:10 (10) is 10+1440-1430 = 20 minutes away, and one at 23:55 is 5. An alarm set for this
     * minute scores 0, and on a tie the earlier index wins because the test is strictly less.
     */
    private void update(){
        arr.clear();
        arr.addAll(shareUntil.getArrClock());
        // Stays true only if no alarm is enabled, and then the service stops itself.
        boolean isStop = true;
        int pos = 0;
        int near = Integer.MAX_VALUE;
        Calendar calendar = Calendar.getInstance();
        int timeCurrent = calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE);
        for(int i=0;i<arr.size();i++){
            if(arr.get(i).isEna()){
                if(isStop){
                    isStop = false;
                }
               int timeSet = arr.get(i).getHour()*60+arr.get(i).getMinute();
                if(timeSet >= timeCurrent){
                    if(timeSet-timeCurrent <near){
                        near = timeSet - timeCurrent;
                        pos = i;
                    }
                }
                else{
                    if(timeSet+24*60-timeCurrent <near){
                        near = timeSet +24*60- timeCurrent;
                        pos = i;
                    }
                }
            }
        }
        if(isStop){
            stopSelf();
        }
        else{
            initNotification(arr.get(pos));
        }
    }
    private final BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                String action = intent.getAction();
                if(action != null && (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED) || action.equals(Intent.ACTION_TIME_TICK))){
                    Calendar calendar = Calendar.getInstance();
                    for(int i=0;i<arr.size();i++){
                        if(arr.get(i).isEna() && arr.get(i).getHour() == calendar.get(Calendar.HOUR_OF_DAY) && arr.get(i).getMinute() == calendar.get(Calendar.MINUTE)){
                            // A repeating alarm fires only when today's Calendar.DAY_OF_WEEK value
                            // is among its days; the break keeps a day listed twice from launching
                            // it twice.
                            if(arr.get(i).isEnaRepeat()){
                                for(int k:arr.get(i).getDays()){
                                   if(k == calendar.get(Calendar.DAY_OF_WEEK)){
                                        startAlarm(context,arr.get(i));
                                        break;
                                    }
                                }
                            }
                            else{
                                // A one-shot alarm is disabled and saved before launch so it does
                                // not fire again. ACTION_UPDATE tells listeners the list
                                // changed.
                                arr.get(i).setEna(false);
                                shareUntil.putArrClock(arr);
                                startAlarm(context,arr.get(i));
                                context.sendBroadcast(new Intent(MyConst.ACTION_UPDATE));
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Shows the alarm's time and its name, or the app name when the name is empty; tapping opens
     * MainActivity in a fresh task. The same id replaces the earlier notification on each update.
     */
    private void initNotification(ItemClock itemClock){
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        String name = itemClock.getName();
        if(name.isEmpty()){
            name = getResources().getString(R.string.app_name);
        }
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_alarm)
                .setContentTitle(OtherUntil.number(itemClock.getHour())+":"+OtherUntil.number(itemClock.getMinute()))
                .setContentText(name)
                .setContentIntent(pendingIntent)
                .build();
        startForeground(MyConst.ID_NOTIFICATION, notification);
    }

    /**
     * Needs FLAG_ACTIVITY_NEW_TASK because the context may be the receiver's and not an activity.
     * The update() call then moves the notification on to the next alarm.
     */
    private void startAlarm(Context context, ItemClock itemClock) {
        Intent in = new Intent(context,ActivityActionAlarm.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("alarm",itemClock);
        context.startActivity(in);
        update();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the service.
        unregisterReceiver(m_timeChangedReceiver);
    }
}
