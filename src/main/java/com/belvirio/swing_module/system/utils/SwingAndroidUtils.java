/*
 * Shows modal confirm dialogs from any Context through a single static SwingDialog shared by all
 * three methods, so at most one dialog tracked here is on screen at a time.
 */
package com.belvirio.swing_module.system.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.belvirio.swing_module.system.control.dialog.SwingDialog;

public class SwingAndroidUtils {

    private static SwingDialog dialog;

    public static void showFinishSwingDialog(String message, Context context) {
        // While a dialog is still showing, the call does nothing and this message is not shown.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new SwingDialog(context);
            dialog.setContentText(message);
            dialog.setConfirmButtonText("확인");
            dialog.setConfirmButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Clearing the field lets the next show call build a fresh dialog.
                    dialog = null;
                    // Only an Activity context can be finished; for other contexts the button just
                    // closes the dialog.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });

            dialog.show();

        }
    }

    public static void showSwingDialog(String message, Context context) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new SwingDialog(context);
            dialog.setContentText(message);
            dialog.setConfirmButtonText("확인");
            dialog.setConfirmButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                }
            });

            dialog.show();

        }
    }

    public static void dismissSwingDialog () {
        // Does nothing when no dialog exists or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
