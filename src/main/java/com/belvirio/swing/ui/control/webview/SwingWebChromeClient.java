/*
 * Forwards a page's chrome callbacks two ways: progress, title and full-screen custom view events
 * go straight to the event interface, while window opening and closing go to the control, which
 * owns the popup. Each method is a one-line pass-through, so the behaviour lives in those two
 * objects.
 */
package com.belvirio.swing.ui.control.webview;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belvirio.swing.ui.control.webview.handler.WebViewChromeEventInterface;

/**
 * Hands progress, title and the custom view on to the event interface, and a page's window
 * requests to the control.
 */
public class SwingWebChromeClient extends WebChromeClient {
    private SwingWebViewControl webViewControl;
    private WebViewChromeEventInterface chromeEventInterface;

    public SwingWebChromeClient(SwingWebViewControl webViewControl, WebViewChromeEventInterface chromeEventInterface) {
        this.webViewControl = webViewControl;
        this.chromeEventInterface = chromeEventInterface;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.chromeEventInterface.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        this.chromeEventInterface.onReceivedTitle(view, title);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        this.chromeEventInterface.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        this.chromeEventInterface.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onHideCustomView() {
        this.chromeEventInterface.onHideCustomView();
    }

    /**
     * Always returns true, taking the request, so the control has to complete it through resultMsg
     * in createPopupWindow; isUserGesture is not passed on.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        this.webViewControl.createPopupWindow(view, isDialog, resultMsg);
        return true;
    }

    /**
     * Any page's close request ends in closing the popup, whichever window asked.
     */
    @Override
    public void onCloseWindow(WebView window) {
        this.webViewControl.closeSubWebView();
    }
}
