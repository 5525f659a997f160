/*
 * Runs a stopwatch with laps. A Handler re-posts one Runnable every 10 ms, and each run works out
 * the total and the current lap from the wall clock and shows both. Button taps move between idle,
 * running and paused, and which state applies is read back from the labels the buttons show. Time
 * from earlier runs is kept in fields, so pausing and resuming add up. Laps are kept newest first
 * in a list the adapter shows, and Reset clears everything and shows a full-screen ad once it has
 * loaded.
 */
package com.norsadex.timer.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsadex.timer.R;
import com.norsadex.timer.adapter.AdapterTimer;
import com.norsadex.timer.item.ItemTimer;
import com.norsadex.timer.until.OtherUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.home.lib.item.ItemAdm;
import com.home.lib.until.ShareUntil;

import java.util.ArrayList;

public class FragmentTimer extends Fragment implements View.OnClickListener {
    private TextView tvSmall, tvBig,tvStart,tvStop,tvReset;
    private Handler handler;
    /**
     * start is the wall-clock time when the current run began; big and small hold the total and
     * lap time banked before that run; runBig and runSmall are the live values from the latest
     * tick. Example: run 5000 ms, pause, resume at time 8000, and at 9000 the total is
     * 9000-8000+5000 = 6000.
     */
    private long start,big,small,runSmall,runBig;
    private ArrayList<ItemTimer> arrTimer;
    private AdapterTimer adapterTimer;
    private InterstitialAd mAd;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        arrTimer = new ArrayList<>();
        handler = new Handler();
        ShareUntil shareUntil = new ShareUntil(getContext());
        ItemAdm itemAdm = shareUntil.getItem();
        // The ad is set up only when a stored ad item exists; otherwise mAd stays null and Reset
        // skips it.
        if(itemAdm != null) {
            mAd = new InterstitialAd(getContext());
            mAd.setAdUnitId(itemAdm.fu.replace("hu","/"));
            AdRequest adRequest = new AdRequest.Builder().build();
            mAd.loadAd(adRequest);
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

        return inflater.inflate(R.layout.fragment_timer,container,false);
    }
    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        tvSmall = view.findViewById(R.id.tv_timer_small);
        tvBig = view.findViewById(R.id.tv_timer_big);
        tvStart = view.findViewById(R.id.tv_start);
        tvStop = view.findViewById(R.id.tv_stop);
        tvReset = view.findViewById(R.id.tv_reset);
        ListView lvTimer = view.findViewById(R.id.lv_timer);
        adapterTimer = new AdapterTimer(getContext(),R.layout.item_timer,arrTimer);
        lvTimer.setAdapter(adapterTimer);
        tvSmall.setText(OtherUntil.long2String(0));
        tvBig.setText(OtherUntil.long2String(0));
        tvStart.setOnClickListener(this);
        tvStop.setOnClickListener(this);
        tvReset.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_start:
                tvStart.setVisibility(View.INVISIBLE);
                changeText(tvStop,View.VISIBLE,"Stop",Color.WHITE,R.drawable.sel_stop);
                changeText(tvReset,View.VISIBLE,"Lap",Color.WHITE,R.drawable.sel_start);
                start = System.currentTimeMillis();
                handler.post(runnable);
                break;
            case R.id.tv_stop:
                // The label is the state flag: "Stop" means the clock is running, so these strings
                // must match the ones passed to changeText.
                if(tvStop.getText().equals("Stop")){
                    // Bank the run that is ending. The lap value comes from the last tick, because
                    // small itself holds only time from before this run.
                    big = System.currentTimeMillis() - start + big;
                    small = runSmall;
                    handler.removeCallbacks(runnable);
                    changeText(tvStop,View.VISIBLE,"Start",Color.WHITE,R.drawable.sel_start);
                    changeText(tvReset,View.VISIBLE,"Reset", getResources().getColor(R.color.colorPrimary),R.drawable.sel_reset);
                }
                else{
                    changeText(tvStop,View.VISIBLE,"Stop",Color.WHITE,R.drawable.sel_stop);
                    changeText(tvReset,View.VISIBLE,"Lap",Color.WHITE,R.drawable.sel_start);
                    start = System.currentTimeMillis();
                    handler.post(runnable);
                }
                break;
            case R.id.tv_reset:
                // Reset shows only while paused and Lap only while running, so the label picks the
                // branch.
                if(tvReset.getText().equals("Reset")){
                    handler.removeCallbacks(runnable);
                    start = 0;
                    runSmall=runBig=big=small=0;
                    tvSmall.setText(OtherUntil.long2String(0));
                    tvBig.setText(OtherUntil.long2String(0));
                    if(arrTimer.size()>0){
                        arrTimer.clear();
                        adapterTimer.notifyDataSetChanged();
                    }
                    tvStop.setVisibility(View.INVISIBLE);
                    tvReset.setVisibility(View.INVISIBLE);
                    tvStart.setVisibility(View.VISIBLE);
                    if(mAd != null){
                        if(mAd.isLoaded()){
                            mAd.show();
                        }
                    }
                }
                else{
                    // A lap banks the total and restarts the run, so later ticks measure the new
                    // lap from zero while the total keeps growing. The lap number is the list size
                    // before insertion, and index 0 keeps the newest on top; with two laps listed,
                    // the new one is 3 and shows first.
                    big = System.currentTimeMillis()-start+big;
                    start = System.currentTimeMillis();
                    arrTimer.add(0 ,new ItemTimer(arrTimer.size()+1,runBig,runSmall));
                    runSmall = small = 0;
                    adapterTimer.notifyDataSetChanged();
                }
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks if the stopwatch is still running when the screen goes.
        handler.removeCallbacks(runnable);
    }
    private void changeText(TextView tv,int visibility,String text,int color,int background){
        tv.setVisibility(visibility);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setBackgroundResource(background);
    }
    /**
     * Each tick reads both values from the clock instead of adding 10 ms, so a late tick does not
     * make the shown time drift. It re-posts itself until removeCallbacks runs.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            runBig = System.currentTimeMillis()-start+big;
            runSmall = System.currentTimeMillis()-start+small;
            tvBig.setText(OtherUntil.long2String(runBig));
            tvSmall.setText(OtherUntil.long2String(runSmall));
            handler.postDelayed(this,10);
        }
    };
}
