/*
 * Edits one alarm passed in the "data" extra and hands the edited alarm back as the activity
 * result. onNewIntent stores the alarm and calls setUi, which copies every field into the views.
 * Each control then writes its change straight into itemClock, and toggles and pickers call setUi
 * again to redraw. Ringtone and repeat days are picked in ActivitySound and ActivityRepeat, whose
 * replies arrive in onActivityResult under request codes 1 and 2. Leaving by the back arrow or the
 * back key puts the alarm into the result with RESULT_OK.
 */
package com.norsadex.timer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsadex.timer.custom.SwitchButton;
import com.norsadex.timer.item.ItemClock;
import com.norsadex.timer.item.ItemSound;
import com.norsadex.timer.until.OtherUntil;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.lib.item.ItemAdm;
import com.home.lib.until.ShareUntil;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;

public class ActivityClock extends AppCompatActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    /**
     * The alarm being edited; every listener changes it in place and onBackPressed returns it.
     */
    private ItemClock itemClock;
    /**
     * The sound list from OtherUntil.arrSound, used by setUi to turn the alarm's sound id into a
     * display name.
     */
    private ArrayList<ItemSound> arrSound;
    private NumberPicker numberPicker;
    private ImageView imEna, imVibrate;
    private TextView tvTime, tvDate, tvRingtone;
    private SwitchButton switchButton;
    private EditText edtName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        // initView must come first, because onNewIntent calls setUi, which writes into the views
        // that initView looks up.
        initView();

        // With no alarm in the intent the activity is finished and setUi is never called.
        onNewIntent(getIntent());

        ShareUntil shareUntil = new ShareUntil(this);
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            itemClock = (ItemClock) intent.getSerializableExtra("data");
            if (itemClock != null) {
                arrSound = OtherUntil.arrSound();
                setUi();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void initView() {
        findViewById(R.id.im_back).setOnClickListener(this);
        findViewById(R.id.ll_ena_alarm).setOnClickListener(this);
        findViewById(R.id.ll_time_set).setOnClickListener(this);
        findViewById(R.id.ll_repeat).setOnClickListener(this);
        findViewById(R.id.ll_ringtone).setOnClickListener(this);
        findViewById(R.id.ll_vibrate).setOnClickListener(this);

        imEna = findViewById(R.id.im_enable_alarm);
        imVibrate = findViewById(R.id.im_vibrate);

        tvTime = findViewById(R.id.tv_time);
        tvDate = findViewById(R.id.tv_repeat);
        tvRingtone = findViewById(R.id.tv_ringtone);

        switchButton = findViewById(R.id.sw_repeat);
        switchButton.setOnCheckedChangeListener(this);

        edtName = findViewById(R.id.edt_name);
        // The watcher writes every keystroke into the alarm's name, so the text needs no separate
        // save step.
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                itemClock.setName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        numberPicker = findViewById(R.id.horizontal_number_picker);
        numberPicker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        // The picker's value is the snooze length stored on the alarm; setUi sets it from the
        // alarm when the screen fills.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                itemClock.setSnooze(newVal);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.ll_ena_alarm:
                // Enable and vibrate are flipped on the alarm, and setUi redraws the check icons
                // from it.
                itemClock.setEna(!itemClock.isEna());
                setUi();
                break;
            case R.id.ll_time_set:
                // The chosen hour and minute are written only when the dialog reports a set time,
                // and then setUi refreshes the time label.
                RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment()
                        .setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
                                itemClock.setHour(hourOfDay);
                                itemClock.setMinute(minute);
                                setUi();
                            }
                        })
                        // Start from the alarm's current time
                        .setStartTime(itemClock.getHour(), itemClock.getMinute())
                        .setDoneText("Done")
                        .setCancelText("Cancel")
                        .setThemeLight();
                rtpd.show(getSupportFragmentManager(), "TIME PICKER");
                break;
            case R.id.ll_repeat:
                // The repeat row only opens the day picker while repeat is switched on; otherwise
                // the tap does nothing.
                if (itemClock.isEnaRepeat()) {
                    Intent intent = new Intent(this, ActivityRepeat.class);
                    // The current days array goes out so ActivityRepeat can start from it; request
                    // code 2 marks the reply in onActivityResult.
                    intent.putExtra("data", itemClock.getDays());
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.ll_ringtone:
                // The current sound id is passed in, and request code 1 tells onActivityResult to
                // read a sound back.
                Intent intent = new Intent(this, ActivitySound.class);
                intent.putExtra("data", itemClock.getSound());
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_vibrate:
                itemClock.setVibrate(!itemClock.isVibrate());
                setUi();
                break;
        }
    }

    private void setUi() {
        // setUi reads every field from itemClock, so it can be called after any change to redraw
        // the whole screen.
        numberPicker.setValue(itemClock.getSnooze());

        if (itemClock.isEna()) {
            imEna.setImageResource(R.drawable.ic_checked);
        } else imEna.setImageResource(R.drawable.ic_check);

        tvTime.setText(OtherUntil.number(itemClock.getHour()) + ":" + OtherUntil.number(itemClock.getMinute()));

        if (itemClock.isEnaRepeat()) {
            switchButton.setChecked(true);
            // Days are joined with ", " between names and none before the first, e.g. three days
            // give "A, B, C", where each letter is what OtherUntil.getDay returns for that day.
            String day = "";
            for (int i = 0; i < itemClock.getDays().length; i++) {
                if (i == 0) {
                    day += OtherUntil.getDay(itemClock.getDays()[i]);
                } else {
                    day += ", " + OtherUntil.getDay(itemClock.getDays()[i]);
                }
            }
            tvDate.setText(day);
        } else {
            switchButton.setChecked(false);
            // With repeat off, the day list is cleared rather than left showing old days.
            tvDate.setText("");
        }

        if (itemClock.isVibrate()) {
            imVibrate.setImageResource(R.drawable.ic_checked);
        } else imVibrate.setImageResource(R.drawable.ic_check);

        edtName.setText(itemClock.getName());
        // This is a linear search by raw resource id; if no sound matches, the label keeps its
        // previous text.
        for (ItemSound itemSound : arrSound) {
            if (itemSound.getSound() == itemClock.getSound()) {
                tvRingtone.setText(itemSound.getName());
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Only the flag changes here; the stored days stay as they are until ActivityRepeat
        // returns new ones.
        itemClock.setEnaRepeat(isChecked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the alarm unchanged, because only RESULT_OK is handled.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // A reply without the extra falls back to R.raw.bells.
                itemClock.setSound(data.getIntExtra("data", R.raw.bells));
            } else {
                // Any code other than 1 is treated as the repeat reply. A null array switches
                // repeat off and resets the days to all seven values, 1 to 7. Any other array
                // switches repeat on and is stored as given.
                int[] d = data.getIntArrayExtra("data");
                if (d == null) {
                    itemClock.setEnaRepeat(false);
                    itemClock.setDays(new int[]{1, 2, 3, 4, 5, 6, 7});
                } else {
                    itemClock.setEnaRepeat(true);
                    itemClock.setDays(d);
                }
            }
            setUi();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // There is no cancel path: every exit through back returns the alarm, edited or not, with
        // RESULT_OK.
        intent.putExtra("data", itemClock);
        setResult(RESULT_OK, intent);
        finish();
    }
}
