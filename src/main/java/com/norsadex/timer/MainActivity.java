/*
 * Hosts the alarm pager, wired to a TabViewPager, and starts ServiceLove on every create. Back
 * asks DialogRate whether to close at once or to show the rating dialog first.
 */
package com.norsadex.timer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.norsadex.timer.adapter.AdapterViewPager;
import com.norsadex.timer.custom.TabViewPager;
import com.norsadex.timer.dialog.DialogRate;
import com.home.lib.service.ServiceLove;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // Started in each onCreate, including when the activity is recreated.
        startService(new Intent(this, ServiceLove.class));
    }

    private void initView() {
        ViewPager vpAlarm = findViewById(R.id.vp_alarm);
        vpAlarm.setAdapter(new AdapterViewPager(getSupportFragmentManager()));
        TabViewPager tab = findViewById(R.id.tab);
        tab.setViewPager(vpAlarm);
    }

    @Override
    public void onBackPressed() {
        DialogRate dialogRate = new DialogRate(this, new DialogRate.DialogCallBack() {
            @Override
            public void callBack() {
               finish();
            }
        });
        // If checkRated is true the activity closes at once; otherwise the dialog is shown and its
        // callback closes the activity.
        if (dialogRate.checkRated())
            finish();
        else
            dialogRate.show();
    }
}
