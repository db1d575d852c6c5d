/*
 * Builds its screen in code from a single TextView holding the launching intent's message extra,
 * with no layout resource or other controls.
 */
package com.belvirio.swing_module.activity.message;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a pushed message, the "message" extra.
 */
public class MessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView messageTextView = new TextView(this);
        messageTextView.setText(getIntent().getStringExtra("message"));
        setContentView(messageTextView);
    }
}
