/*
 * Shows a dimmed, translucent settings dialog with one checkbox that mirrors the "push" flag in
 * the app's private preferences file, which is named after the package. The constructor sets up
 * the window, inflates the layout, finds the checkbox and loads the saved flag into it (true when
 * absent). Only then does it attach the listener that writes every change back. The push receiving
 * service reads the same key to decide whether to show notifications.
 */
package com.belvirio.swing_module.system.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belvirio.swing_module.R;

public class ConfigDialog extends Dialog {

    private ViewHolder viewHolder;

    private class ViewHolder {
        CheckBox pushCheckBox;
    }


    public ConfigDialog(final Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        // FLAG_NOT_TOUCH_MODAL lets touches that land outside the dialog's window pass to windows
        // behind it.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.dialog_config);

        // Must follow setContentView, because findViewById searches the layout set there and would
        // find no checkbox before it.
        initLayout();

        Boolean isPush = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("push", true);

        if (isPush) {
            viewHolder.pushCheckBox.setChecked(true);
        } else {
            viewHolder.pushCheckBox.setChecked(false);
        }

        // The listener is attached after the initial state is set, so loading the stored value
        // does not trigger a write.
        viewHolder.pushCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();

                        if (isChecked) {
                            editor.putBoolean("push", true);
                        } else {
                            editor.putBoolean("push", false);
                        }

                        // commit writes synchronously, so the new flag is stored before the
                        // listener returns.
                        editor.commit();
                    }

                });
    }

    private void initLayout() {

        viewHolder = new ViewHolder();
        viewHolder.pushCheckBox = (CheckBox) findViewById(R.id.push_checkbox);
    }

}
