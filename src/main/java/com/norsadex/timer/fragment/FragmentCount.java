/*
 * Holds countdown timers loaded from ShareUntil in onCreate and shows them in a RecyclerView
 * through AdapterCount, which reports row actions back through OnItemCountResult. Adding,
 * renaming, deleting, changing the sound, and the start, pause and reset buttons each change
 * arrCount, save the whole list with putArrCount and start ServiceCount. The adapter is refreshed
 * on every path except the sound result. Ticks from the receiver change only the in-memory list
 * and are not saved. An interstitial ad, loaded when ad settings are stored, is shown when a timer
 * is started.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsadex.timer.ActivitySound;
import com.norsadex.timer.R;
import com.norsadex.timer.adapter.AdapterCount;
import com.norsadex.timer.dialog.DialogName;
import com.norsadex.timer.item.ItemCount;
import com.norsadex.timer.service.ServiceCount;
import com.norsadex.timer.until.MyConst;
import com.norsadex.timer.until.OtherUntil;
import com.norsadex.timer.until.ShareUntil;
import com.codetroopers.betterpickers.hmspicker.HmsPickerBuilder;
import com.codetroopers.betterpickers.hmspicker.HmsPickerDialogFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.home.lib.item.ItemAdm;

import java.util.ArrayList;

/**
 * List of countdown timers. This fragment keeps its own remaining times and counts them down on
 * each ACTION_COUNT broadcast.
 */
public class FragmentCount extends Fragment implements View.OnClickListener, AdapterCount.OnItemCountResult {
    /**
     * Loaded in onCreate, before the adapter is built in onViewCreated, and never null afterwards.
     */
    private ArrayList<ItemCount> arrCount;
    private AdapterCount adapterCount;
    private ShareUntil shareUntil;
    /**
     * Index of the timer whose sound is being chosen. onActivityResult reads it back.
     */
    private int pos;
    private InterstitialAd mAd;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each tick takes 1000 ms off every enabled timer. For example, a timer with 2500 ms
            // left goes to 1500, then 500, then -500; at that point it is disabled and its
            // remaining time is reset to its full duration.
            for (int i = 0; i < arrCount.size(); i++) {
                if (arrCount.get(i).isEna()) {
                    arrCount.get(i).setRun(arrCount.get(i).getRun() - 1000);
                    if (arrCount.get(i).getRun() <= 0) {
                        arrCount.get(i).setEna(false);
                        arrCount.get(i).setRun(arrCount.get(i).getTime());
                    }
                    // The adapter is notified once for each enabled timer, inside the loop.
                    adapterCount.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareUntil = new ShareUntil(getContext());
        arrCount = shareUntil.getArrCount();
        if (arrCount == null)
            arrCount = new ArrayList<>();
        IntentFilter intentFilter = new IntentFilter(MyConst.ACTION_COUNT);
        getContext().registerReceiver(broadcastReceiver, intentFilter);
        // This local variable shadows the ShareUntil field and reads only ad settings.
        com.home.lib.until.ShareUntil shareUntil = new com.home.lib.until.ShareUntil(getContext());
        ItemAdm itemAdm = shareUntil.getItem();
        if (itemAdm != null) {
            mAd = new InterstitialAd(getContext());
            // the stored ad unit id uses "hu" in place of "/"
            mAd.setAdUnitId(itemAdm.fu.replace("hu","/"));
            mAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_count, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.fab).setOnClickListener(this);
        RecyclerView rvCount = view.findViewById(R.id.rv_count);
        rvCount.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapterCount = new AdapterCount(getContext(), arrCount, this);
        rvCount.setAdapter(adapterCount);
    }

    @Override
    public void onClick(View view) {
        HmsPickerBuilder hpb = new HmsPickerBuilder()
                .setFragmentManager(getFragmentManager())
                .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                .addHmsPickerDialogHandler(new HmsPickerDialogFragment.HmsPickerDialogHandlerV2() {
                    @Override
                    public void onDialogHmsSet(int reference, boolean isNegative, int hours, int minutes, int seconds) {
                        // Converts to milliseconds; for example, 1 h 2 min 3 s gives (3600 + 120 +
                        // 3) × 1000 = 3,723,000.
                        long time = (hours * 3600 + minutes * 60 + seconds) * 1000;
                        // The same value is passed for both the duration and the remaining time,
                        // with R.raw.bells as the sound. The list is then sorted before it is
                        // saved.
                        arrCount.add(new ItemCount("", true, time, time, R.raw.bells));
                        OtherUntil.sortArrCount(arrCount);
                        adapterCount.notifyDataSetChanged();
                        shareUntil.putArrCount(arrCount);
                        getContext().startService(new Intent(getContext(), ServiceCount.class));
                    }
                });
        hpb.show();
    }

    @Override
    public void onEdit(final int pos) {
        // DialogName calls back only on Done, so Cancel leaves the name unchanged. An empty entry
        // is stored as is.
        new DialogName(getContext(), new DialogName.DialogNameResult() {
            @Override
            public void onResultName(String name) {
                arrCount.get(pos).setName(name);
                adapterCount.notifyDataSetChanged();
                shareUntil.putArrCount(arrCount);
                getContext().startService(new Intent(getContext(), ServiceCount.class));
            }
        }).show();
    }

    @Override
    public void onMusic(int pos) {
        this.pos = pos;
        Intent intent = new Intent(getContext(), ActivitySound.class);
        // Passes the current sound resource id so the picker can start from it.
        intent.putExtra("data", arrCount.get(pos).getSound());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDelete(int pos) {
        // Saved at once, and the service restarted so it reloads the list.
        arrCount.remove(pos);
        adapterCount.notifyDataSetChanged();
        shareUntil.putArrCount(arrCount);
        getContext().startService(new Intent(getContext(), ServiceCount.class));
    }

    @Override
    public void onAction(int pos, int button) {
        switch (button) {
            case R.id.tv_item_start:
                arrCount.get(pos).setEna(true);
                // Starting also takes 1 ms off the remaining time; for example, a fresh 60000 ms
                // timer becomes 59999.
                arrCount.get(pos).setRun(arrCount.get(pos).getRun() - 1);
                getContext().startService(new Intent(getContext(), ServiceCount.class));
                if (mAd != null)
                    if (mAd.isLoaded()) {
                        mAd.show();
                    }
                break;
            case R.id.tv_item_pause:
                // Flips the enabled flag, so the same button pauses a running timer and resumes a
                // paused one.
                arrCount.get(pos).setEna(!arrCount.get(pos).isEna());
                getContext().startService(new Intent(getContext(), ServiceCount.class));
                break;
            case R.id.tv_item_reset:
                arrCount.get(pos).setEna(false);
                // Reset stops the timer and restores its full duration.
                arrCount.get(pos).setRun(arrCount.get(pos).getTime());
                getContext().startService(new Intent(getContext(), ServiceCount.class));
                break;
        }
        // Runs after every case, so even an unmatched button id refreshes and saves the list.
        adapterCount.notifyDataSetChanged();
        shareUntil.putArrCount(arrCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Falls back to R.raw.bells when the result has no "data" extra.
                arrCount.get(pos).setSound(data.getIntExtra("data", R.raw.bells));
                shareUntil.putArrCount(arrCount);
                getContext().startService(new Intent(getContext(), ServiceCount.class));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate on the same context.
        getContext().unregisterReceiver(broadcastReceiver);
    }
}
