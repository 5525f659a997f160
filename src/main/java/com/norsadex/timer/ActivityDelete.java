/*
 * Lets the user tick alarms and delete them in one step. initArr loads the stored alarm list and
 * builds a parallel list of ItemDelete rows, one per alarm at the same index, all unticked, and
 * AdapterDelete shows them in the list view. Taps on rows or on the select-all row only change the
 * ticks and the all-icon. The done button removes the ticked alarms, sorts and saves the rest and
 * returns RESULT_OK. Back leaves without saving.
 */
package com.norsadex.timer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norsadex.timer.adapter.AdapterDelete;
import com.norsadex.timer.item.ItemClock;
import com.norsadex.timer.item.ItemDelete;
import com.norsadex.timer.until.OtherUntil;
import com.norsadex.timer.until.ShareUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.lib.item.ItemAdm;

import java.util.ArrayList;

public class ActivityDelete extends AppCompatActivity implements View.OnClickListener {
    /**
     * Same order and length as arrDelete; index i in one list is the same alarm in the other.
     */
    private ArrayList<ItemClock> arrClock;
    private ArrayList<ItemDelete> arrDelete;
    private AdapterDelete adapterDelete;
    /**
     * The app's own store, kept so that done can write back the list initArr read; the local of
     * the same name in onCreate is the library store, used only for the ad.
     */
    private ShareUntil shareUntil;
    /**
     * Flipped only by the select-all row; true means its last press ticked every row.
     */
    private boolean all;
    private ImageView imAll;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete);
        initArr();
        initView();
        com.home.lib.until.ShareUntil shareUntil = new com.home.lib.until.ShareUntil(this);
        ItemAdm itemAdm = shareUntil.getItem();
        if (itemAdm != null) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(itemAdm.bn.replace("hu", "/"));
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            LinearLayout ll = findViewById(R.id.activity_main);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.addView(mAdView, lp);
        }
    }

    private void initArr() {
        shareUntil = new ShareUntil(this);

        arrClock = shareUntil.getArrClock();
        arrDelete = new ArrayList<>();
        for (ItemClock itemClock : arrClock) {
            arrDelete.add(new ItemDelete(itemClock, false));
        }
    }

    private void initView() {
        imAll = findViewById(R.id.im_all);
        findViewById(R.id.ll_all).setOnClickListener(this);
        findViewById(R.id.im_back).setOnClickListener(this);
        findViewById(R.id.im_done).setOnClickListener(this);

        ListView lvDelete = findViewById(R.id.lv_delete);

        adapterDelete = new AdapterDelete(this, R.layout.item_delete, arrDelete);
        lvDelete.setAdapter(adapterDelete);
        lvDelete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // After one row is toggled, the all-icon is worked out again: any unticked row
                // shows the empty box, otherwise the checked one, an empty list included.
                arrDelete.get(i).setChoose(!arrDelete.get(i).isChoose());
                adapterDelete.notifyDataSetChanged();
                for (int j = 0; j < arrDelete.size(); j++) {
                    if (!arrDelete.get(j).isChoose()) {
                        imAll.setImageResource(R.drawable.ic_check);
                        return;
                    }
                }
                imAll.setImageResource(R.drawable.ic_checked);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.im_done:
                // Walking from the end keeps the indices matched while removing from both lists.
                // With three rows and rows 0 and 1 ticked, i=1 and then i=0 are removed and the
                // third alarm remains. A forward walk would shift the second alarm to index 0
                // after the first removal and skip it.
                for (int i = arrDelete.size() - 1; i >= 0; i--) {
                    if (arrDelete.get(i).isChoose()) {
                        arrClock.remove(i);
                        arrDelete.remove(i);
                    }
                }

                OtherUntil.sortArrClock(arrClock);

                // Only this path saves; the back button leaves the stored list untouched.
                shareUntil.putArrClock(arrClock);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ll_all:
                all = !all;
                // Select-all forces every row to the new state at once, whatever was ticked
                // before.
                if (all) {
                    for (int i = 0; i < arrDelete.size(); i++) {
                        if (!arrDelete.get(i).isChoose()) {
                            arrDelete.get(i).setChoose(true);
                        }
                    }
                    imAll.setImageResource(R.drawable.ic_checked);
                } else {
                    for (int i = 0; i < arrDelete.size(); i++) {
                        if (arrDelete.get(i).isChoose()) {
                            arrDelete.get(i).setChoose(false);
                        }
                    }
                    imAll.setImageResource(R.drawable.ic_check);
                }
                adapterDelete.notifyDataSetChanged();
                break;
        }
    }
}
