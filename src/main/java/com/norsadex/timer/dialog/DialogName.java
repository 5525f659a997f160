/*
 * Shows a dialog with a text field for a name and passes the typed text to the caller's
 * DialogNameResult only when Done is pressed. Cancel and Done both close the dialog, so the caller
 * hears nothing on Cancel or on dismissal.
 */
package com.norsadex.timer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norsadex.timer.R;

public class DialogName extends Dialog implements View.OnClickListener {
    private DialogNameResult dialogNameResult;
    private EditText edt;

    public DialogName(Context context, DialogNameResult dialogNameResult) {
        super(context);
        this.dialogNameResult = dialogNameResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_name);
        edt = findViewById(R.id.edt_name);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done) {
            // The text goes through untrimmed and may be empty.
            dialogNameResult.onResultName(edt.getText().toString());
        }
        cancel();
    }

    public interface DialogNameResult {
        void onResultName(String name);
    }
}
