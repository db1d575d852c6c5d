/*
 * Creates a new SwingWebView for each popup window, using the control only to reach its activity
 * as the context.
 */
package com.belvirio.swing.ui.control.webview;

/**
 * Makes the web views of popup windows.
 */
public class BrowserWebViewFactory {
    private SwingWebViewControl webViewControl;

    public BrowserWebViewFactory(SwingWebViewControl webViewControl) {
        this.webViewControl = webViewControl;
    }

    /**
     * A SwingWebView set up as the main one is; private browsing is not kept apart.
     */
    public SwingWebView createSubWebView(boolean privateBrowsing) {
        return new SwingWebView(this.webViewControl.getActivity());
    }
}
