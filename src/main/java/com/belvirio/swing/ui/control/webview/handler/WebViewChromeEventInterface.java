/*
 * Declares the browser-chrome events a handler receives: showing and hiding a full-screen custom
 * view, with or without a requested orientation, plus page load progress and title.
 */
package com.belvirio.swing.ui.control.webview.handler;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface WebViewChromeEventInterface {
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    void onProgressChanged(WebView view, int progress);

    void onReceivedTitle(WebView view, String title);
}
