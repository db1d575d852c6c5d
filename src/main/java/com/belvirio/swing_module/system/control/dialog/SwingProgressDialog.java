/*
 * A titleless dialog showing a fixed progress layout; the caller shows and dismisses it around the
 * work.
 */
package com.belvirio.swing_module.system.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.belvirio.swing_module.R;

/**
 * Shown while a request runs.
 */
public class SwingProgressDialog extends Dialog {

    public SwingProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog_swing);
    }
}
