/*
 * A titleless dialog from a fixed layout whose text and single button are filled in through
 * setters after construction; the caller supplies the button's click action.
 */
package com.belvirio.swing_module.system.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belvirio.swing_module.R;

/**
 * A message with one confirm button.
 */
public class SwingDialog extends Dialog {
    private TextView contentTextView;
    private Button confirmButton;

    /**
     * The title feature has to be requested before setContentView, and the lookups must follow it,
     * since the views exist only once the layout is set.
     */
    public SwingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_simple);
        contentTextView = (TextView) findViewById(R.id.dialog_content_textview);
        confirmButton = (Button) findViewById(R.id.dialog_confirm_button);
    }

    public void setContentText(String text) {
        contentTextView.setText(text);
    }

    public void setConfirmButtonText(String text) {
        confirmButton.setText(text);
    }

    public void setConfirmButtonListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
