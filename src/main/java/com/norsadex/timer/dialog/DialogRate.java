/*
 * Shows a rating prompt unless a "rate" flag is already stored in the private "rate_dialog"
 * preferences. The constructor decides: if the flag is set, the caller's DialogCallBack runs at
 * once and the dialog never appears; otherwise the dialog is shown. Either button then runs the
 * callback and closes the dialog, so the caller gets the callback from either path. Only the
 * "sure" button sets the flag, so choosing "later" brings the prompt back the next time one is
 * built.
 */
package com.norsadex.timer.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.norsadex.timer.R;

public class DialogRate extends Dialog implements View.OnClickListener{
    private DialogCallBack dialogCallBack;
    private SharedPreferences preferences;

    public DialogRate(Context context, DialogCallBack dialogCallBack) {
        super(context);
        // The no-title feature must be requested before any content is set, which happens in
        // onCreate once show() runs below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialogCallBack = dialogCallBack;
        preferences = getContext().getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
        // The preferences must be loaded first, because checkRated reads them.
        if (checkRated()) {
            dialogCallBack.callBack();
        } else show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.tv_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            rateMyApplication(getContext());
        }
        dialogCallBack.callBack();
        cancel();
    }

    private void rateMyApplication(Context mContext) {
        // The flag is saved before the store is opened, so it stays set even when no app can
        // handle the market URI and the exception below is caught.
        preferences.edit().putBoolean("rate", true).apply();
        Uri uri = Uri.parse("market://details?id="
                + mContext.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Lets the start succeed when the context is not an Activity.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean checkRated() {
        return preferences.getBoolean("rate", false);
    }

    public interface DialogCallBack {
        void callBack();
    }
}
