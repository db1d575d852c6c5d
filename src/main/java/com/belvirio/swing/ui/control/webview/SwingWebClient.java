/*
 * Keeps the platform's default handling and then reports two moments outward: page start to the
 * client interface and page finish to the change interface. Both listeners are optional and set
 * after construction; while one is unset, its event reaches no one.
 */
package com.belvirio.swing.ui.control.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells the client interface when a page starts and the change interface when it finishes.
 */
public class SwingWebClient extends WebViewClient {
    private Activity mActivity;
    private SwingWebViewChangeInterface webViewChangeInterface;
    private SwingWebClientInterface webClientInterface;

    public interface SwingWebClientInterface {
        void onPageStarted(WebView view, String url, Bitmap favicon);
    }

    public SwingWebClient(Activity activity) {
        this.mActivity = activity;
    }

    public void setWebViewChangeInterface(SwingWebViewChangeInterface webViewChangeInterface) {
        this.webViewChangeInterface = webViewChangeInterface;
    }

    public void setWebClientInterface(SwingWebClientInterface webClientInterface) {
        this.webClientInterface = webClientInterface;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The superclass runs first, so the default handling is done before the listener hears of
        // the page.
        super.onPageStarted(view, url, favicon);
        if (this.webClientInterface != null) {
            this.webClientInterface.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The listener gets the view that loaded, so it reads that view's history and not an
        // assumed main view.
        if (this.webViewChangeInterface != null) {
            this.webViewChangeInterface.webViewChange(view);
        }
    }
}
