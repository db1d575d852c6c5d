/*
 * A WebView whose settings are applied in both constructors, so views from layouts and from code
 * behave alike.
 */
package com.belvirio.swing.ui.control.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view of the control's layout and of its popup windows: JavaScript on, and a page may
 * open windows.
 */
public class SwingWebView extends WebView {

    public SwingWebView(Context context) {
        super(context);
        initSettings();
    }

    public SwingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With multiple windows on, a page's new window goes through the chrome client's
        // onCreateWindow instead of loading into this view.
        settings.setSupportMultipleWindows(true);
    }
}
