/*
 * Takes a plain View, so both the WebView client and the Crosswalk control can call it with their
 * own view.
 */
package com.belvirio.swing.ui.control.webview;

import android.view.View;

/**
 * Told when the page of a web view changes, so that the back and next arrows can follow its
 * history.
 */
public interface SwingWebViewChangeInterface {
    void webViewChange(View webview);
}
