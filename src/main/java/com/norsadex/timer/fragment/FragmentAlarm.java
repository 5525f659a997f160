/*
 * Shows an analog clock with the year and date, and a list of alarms stored through ShareUntil. A
 * receiver registered in onCreate and unregistered in onDestroy moves the clock on time ticks and
 * on time or time-zone changes, and reloads the list on MyConst.ACTION_UPDATE. Toggling, adding
 * and editing an alarm each write the whole list back with putArrClock and then start
 * ServiceClock. Editing and deleting happen in ActivityClock and ActivityDelete, whose results
 * return through onActivityResult. An interstitial ad is loaded when ad settings are stored, and
 * shown after an alarm is enabled or a screen returns RESULT_OK.
 */
package com.norsadex.timer.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsadex.timer.ActivityClock;
import com.norsadex.timer.ActivityDelete;
import com.norsadex.timer.R;
import com.norsadex.timer.adapter.AdapterClock;
import com.norsadex.timer.custom.ClockView;
import com.norsadex.timer.item.ItemClock;
import com.norsadex.timer.service.ServiceClock;
import com.norsadex.timer.until.MyConst;
import com.norsadex.timer.until.OtherUntil;
import com.norsadex.timer.until.ShareUntil;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.home.lib.item.ItemAdm;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentAlarm extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ClockView clockView;
    private TextView tvYear, tvDate;
    private ShareUntil shareUntil;
    private ArrayList<ItemClock> arrClock;
    private AdapterClock adapterClock;
    /**
     * Index of the alarm opened in ActivityClock. onActivityResult replaces the item at this
     * index, so it has to point at the same alarm when the result comes back.
     */
    private int pos;
    /**
     * Stays null when no ad settings are stored, so every use checks it first.
     */
    private InterstitialAd mAd;

    /**
     * Handles the four actions registered in onCreate. The time actions redraw the clock from the
     * current Calendar, and the update action rebuilds the alarm list.
     */
    private final BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(Intent.ACTION_TIME_CHANGED) ||
                            action.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
                            action.equals(Intent.ACTION_TIME_TICK)) {
                        Calendar calendar = Calendar.getInstance();
                        // Gets the 24-hour hour of day, 0 to 23, and the minute.
                        clockView.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        tvYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                        tvDate.setText(OtherUntil.getDate(calendar));
                    } else if (action.equals(MyConst.ACTION_UPDATE)) {
                        // Filled in place rather than reassigned, because the adapter holds this
                        // same list instance. Nothing stored leaves it empty.
                        arrClock.clear();
                        ArrayList<ItemClock> arr = shareUntil.getArrClock();
                        if (arr != null)
                            arrClock.addAll(arr);
                        adapterClock.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareUntil = new ShareUntil(getContext());
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_TIME_TICK arrives once a minute, and only to receivers registered in code like
        // this one. That keeps the clock current without a timer of its own.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(MyConst.ACTION_UPDATE);
        getContext().registerReceiver(m_timeChangedReceiver, intentFilter);

        // This local variable shadows the field and has a different type: it reads ad settings,
        // not alarms.
        com.home.lib.until.ShareUntil shareUntil = new com.home.lib.until.ShareUntil(getContext());
        ItemAdm itemAdm = shareUntil.getItem();
        if (itemAdm != null) {
            mAd = new InterstitialAd(getContext());
            // the stored ad unit id uses "hu" in place of "/"
            mAd.setAdUnitId(itemAdm.fu.replace("hu","/"));
            // Loading starts now, and isLoaded() gates every later show() call, so nothing is
            // shown until the load finishes.
            mAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clockView = view.findViewById(R.id.view_clock);
        Calendar calendar = Calendar.getInstance();
        // Sets the starting time directly, because the receiver only moves the clock at the next
        // minute tick or time change.
        clockView.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        tvYear = view.findViewById(R.id.tv_year);
        tvDate = view.findViewById(R.id.tv_date);
        tvYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        tvDate.setText(OtherUntil.getDate(calendar));
        view.findViewById(R.id.im_delete).setOnClickListener(this);
        view.findViewById(R.id.fab).setOnClickListener(this);
        ListView lv = view.findViewById(R.id.lv_clock);
        arrClock = shareUntil.getArrClock();
        // A null result means no alarms are saved yet. An empty list keeps the adapter and later
        // add() calls working.
        if (arrClock == null)
            arrClock = new ArrayList<>();
        adapterClock = new AdapterClock(getContext(), R.layout.item_clock, arrClock, new AdapterClock.OnClockResult() {
            @Override
            public void onChangeEnable(boolean ena, int pos) {
                // pos is the adapter row. The toggle is saved before ServiceClock starts.
                arrClock.get(pos).setEna(ena);
                shareUntil.putArrClock(arrClock);
                adapterClock.notifyDataSetChanged();
                getContext().startService(new Intent(getContext(), ServiceClock.class));
                if (ena) {
                    // Minutes are not zero-padded; for example, hour 7 and minute 5 read "Alarm
                    // clock to 7h5".
                    String str = "Alarm clock to " + arrClock.get(pos).getHour() + "h" + arrClock.get(pos).getMinute();
                    Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
                    if (mAd != null) {
                        if (mAd.isLoaded()) {
                            mAd.show();
                        }
                    }
                }
            }
        });
        // The footer takes the row after the last alarm, so positions at arrClock.size() or beyond
        // belong to the footer and not to an alarm.
        lv.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.footer_lv, null));
        lv.setAdapter(adapterClock);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            Calendar calendar = Calendar.getInstance();
            // The picker opens at the current hour and minute.
            RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment()
                    .setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
                            // The new alarm is added to the end and then sorted into place before
                            // the list is saved, so the stored order matches the displayed order.
                            arrClock.add(new ItemClock(hourOfDay, minute, new int[0], true, true, "", R.raw.bells, false));
                            OtherUntil.sortArrClock(arrClock);
                            shareUntil.putArrClock(arrClock);
                            adapterClock.notifyDataSetChanged();
                            getContext().startService(new Intent(getContext(), ServiceClock.class));
                        }
                    })
                    .setStartTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
                    .setDoneText("Done")
                    .setCancelText("Cancel")
                    .setThemeLight();
            rtpd.show(getFragmentManager(), "TIME PICKER");
        } else {
            // Only the fab and im_delete have this listener, so this branch is the delete button.
            // The delete screen opens only when there is at least one alarm.
            if (arrClock.size() > 0)
                startActivityForResult(new Intent(getContext(), ActivityDelete.class), 2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Skips the footer row, which would otherwise index past the end of arrClock.
        if (position < arrClock.size()) {
            pos = position;
            Intent intent = new Intent(getContext(), ActivityClock.class);
            // The alarm is passed as a Serializable extra. The edited copy comes back under the
            // same "data" key.
            intent.putExtra("data", arrClock.get(position));
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // The old item is replaced at the same index and the list is re-sorted, because
                // the edit may have changed the time and so the order.
                arrClock.remove(pos);
                ItemClock itemClock = (ItemClock) data.getSerializableExtra("data");
                arrClock.add(pos, itemClock);
                OtherUntil.sortArrClock(arrClock);
                shareUntil.putArrClock(arrClock);
                adapterClock.notifyDataSetChanged();
                getContext().startService(new Intent(getContext(), ServiceClock.class));
            } else {
                // Request code 2, from the delete screen, reads the list back from storage rather
                // than from the result intent.
                arrClock.clear();
                ArrayList<ItemClock> arr = shareUntil.getArrClock();
                if (arr != null)
                    arrClock.addAll(arr);
                adapterClock.notifyDataSetChanged();
            }
            if (mAd != null)
                if (mAd.isLoaded()) {
                    mAd.show();
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate on the same context. Registering again without
        // this would leak the receiver.
        getContext().unregisterReceiver(m_timeChangedReceiver);
    }
}
