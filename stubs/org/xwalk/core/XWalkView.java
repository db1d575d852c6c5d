/*
 * Stand-in for Crosswalk's XWalkView (Crosswalk, a web renderer, is not served): a plain
 * android.webkit.WebView with the members that the project calls. Its WebChromeClient and
 * WebViewClient hand a page's events on to the XWalkUIClient and XWalkResourceClient.
 */
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Unlike Crosswalk's XWalkView, which extends FrameLayout and holds its renderer inside, this stub
 * is itself a WebView, so every WebView method can be called on it.
 */
public class XWalkView extends WebView {
    private final XWalkNavigationHistory navigationHistory = new XWalkNavigationHistory(this);
    private XWalkUIClient uiClient = new XWalkUIClient(this);
    private XWalkResourceClient resourceClient = new XWalkResourceClient(this);
    private ValueCallback<Uri[]> pendingFileChooser;

    public XWalkView(Context context) {
        super(context);
        init();
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportMultipleWindows(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                resourceClient.onProgressChanged(XWalkView.this, newProgress);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
                XWalkUIClient.InitiateBy initiator = isUserGesture ? XWalkUIClient.InitiateBy.BY_USER_GESTURE : XWalkUIClient.InitiateBy.BY_JAVASCRIPT;
                return uiClient.onCreateWindowRequested(XWalkView.this, initiator, new ValueCallback<XWalkView>() {
                    @Override
                    public void onReceiveValue(XWalkView newView) {
                        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newView);
                        resultMsg.sendToTarget();
                    }
                });
            }

            @Override
            public void onCloseWindow(WebView window) {
                uiClient.onJavascriptCloseWindow(XWalkView.this);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                pendingFileChooser = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                String acceptType = acceptTypes != null && acceptTypes.length > 0 ? acceptTypes[0] : "";
                uiClient.openFileChooser(XWalkView.this, new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        deliverFile(uri);
                    }
                }, acceptType, fileChooserParams.isCaptureEnabled() ? "true" : "false");
                return true;
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                resourceClient.onLoadFinished(XWalkView.this, url);
            }
        });
    }

    public void setUIClient(XWalkUIClient client) {
        this.uiClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        this.resourceClient = client;
    }

    /**
     * Loads the url, or the content under the url as its base when content is not null.
     */
    public void load(String url, String content) {
        if (content == null) {
            loadUrl(url);
        } else {
            loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return navigationHistory;
    }

    /**
     * Hands a picker's result to the file chooser that waits on it, if one does.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        deliverFile(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
    }

    private void deliverFile(Uri uri) {
        if (pendingFileChooser != null) {
            pendingFileChooser.onReceiveValue(uri == null ? null : new Uri[]{uri});
            pendingFileChooser = null;
        }
    }
}
