/*
 * Shows a Crosswalk main view or at most one popup view in the same slot of an inflated layout,
 * swapping which one is on screen. init must run first: it finds the views, wires the close button
 * and gives the main view its clients. setClients gives every view, popups included, the same UI
 * and resource clients, so a popup can open another popup, which replaces and destroys the earlier
 * one. mCurrentWebView tracks the view on screen, and the interface map lets each new popup
 * receive the bridges already added to the main view.
 */
package com.belvirio.swing.ui.control.ckwebview.ckwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvirio.swing.ui.control.webview.R;
import com.belvirio.swing.ui.control.webview.SwingWebViewChangeInterface;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

import java.util.HashMap;

/**
 * SwingWebViewControl's twin on Crosswalk: the main view, one level of popup windows with their
 * close button and the JavaScript interfaces carried over, the loading bar and the file chooser.
 */
public class SwingCkWebViewControl extends LinearLayout {
    /**
     * Identifies this picker's result among the activity's results; it only has to differ from the
     * activity's other request codes.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 9002;
    private Activity mActivity;
    private SwingCkWebView mMainWebView;
    /**
     * Always either mMainWebView or mSubWebView, the view now shown; closeSubWebView compares it
     * with the main view to decide whether there is anything to close.
     */
    private SwingCkWebView mCurrentWebView;
    /**
     * The latest popup; it stays referenced after closeSubWebView and is destroyed only when the
     * next popup replaces it.
     */
    private SwingCkWebView mSubWebView;
    private ViewGroup webViewLayout;
    private ViewGroup popupViewGroup;
    private ProgressBar progressBar;
    private ValueCallback<Uri> mFilePathCallback;
    /**
     * Every bridge added through addJavascriptInterface, keyed by its JavaScript name, so popups
     * made later get them too; a repeated key replaces the earlier object.
     */
    private HashMap<String, Object> javascriptInterfaceModules = new HashMap<>();

    public SwingCkWebViewControl(Context context) {
        super(context);
    }

    public SwingCkWebViewControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called once before anything else, since every other method relies on the fields set
     * here; the activity is the context for popups and the host of the file picker.
     */
    public void init(Activity activity) {
        this.mActivity = activity;
        // Inflates with this control as root, so the returned group is the control itself and the
        // lookups below search its new children.
        ViewGroup controlLayout = (ViewGroup) View.inflate(getContext(), R.layout.ckwebview_control_layout, this);
        this.mMainWebView = (SwingCkWebView) controlLayout.findViewById(R.id.swing_ckweb_view);
        this.webViewLayout = (ViewGroup) controlLayout.findViewById(R.id.swing_main_webview_layout);
        this.popupViewGroup = (ViewGroup) controlLayout.findViewById(R.id.swing_webview_popup_layout);
        // The popup bar with its close button stays hidden until a popup is added.
        this.popupViewGroup.setVisibility(View.GONE);
        this.progressBar = (ProgressBar) controlLayout.findViewById(R.id.swing_web_view_loading_progressbar);
        controlLayout.findViewById(R.id.swing_webview_popup_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSubWebView();
            }
        });
        setClients(this.mMainWebView);
        // Starts with the main view on screen, so closeSubWebView returns false until a popup
        // opens.
        this.mCurrentWebView = this.mMainWebView;
    }

    /**
     * Called for the main view from init and for each popup as it is made, so every level handles
     * windows, file choosing and progress alike.
     */
    private void setClients(SwingCkWebView webView) {
        webView.setUIClient(new XWalkUIClient(webView) {
            @Override
            public boolean onCreateWindowRequested(XWalkView view, InitiateBy initiator, ValueCallback<XWalkView> callback) {
                // Each popup is built on the activity and gets its clients before Crosswalk
                // receives it through the callback, so it can itself open popups; addSubWebView
                // then puts it on screen.
                SwingCkWebView subWebView = new SwingCkWebView(mActivity);
                setClients(subWebView);
                callback.onReceiveValue(subWebView);
                addSubWebView(subWebView);
                return true;
            }

            @Override
            public void onJavascriptCloseWindow(XWalkView view) {
                closeSubWebView();
            }

            @Override
            public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                // The picker's result comes back through the activity's onActivityResult, which
                // hands it to the current view while this callback is set.
                mFilePathCallback = uploadFile;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
                mActivity.startActivityForResult(Intent.createChooser(intent, getContext().getString(R.string.choose_upload)), FILE_CHOOSER_REQUEST_CODE);
            }
        });
        webView.setResourceClient(new XWalkResourceClient(webView) {
            @Override
            public void onProgressChanged(XWalkView view, int progressInPercent) {
                // Below 100 the bar shows and at exactly 100 it hides, and the value is set either
                // way; e.g. 45 shows the bar at 45, and 100 hides it.
                if (progressInPercent < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (progressInPercent == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(progressInPercent);
            }

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                // Only an activity that implements the change interface is told, and it gets
                // whichever view finished, main or popup.
                if (mActivity instanceof SwingWebViewChangeInterface) {
                    ((SwingWebViewChangeInterface) mActivity).webViewChange(view);
                }
            }
        });
    }

    /**
     * The new popup takes over the slot, receives the stored interfaces, and any earlier popup is
     * destroyed last, once it is already out of the layout.
     */
    private void addSubWebView(SwingCkWebView webView) {
        SwingCkWebView oldWebView = this.mSubWebView;
        this.mSubWebView = webView;
        // Empties the slot, taking out the main view or the earlier popup; the main view is still
        // held in mMainWebView and comes back in closeSubWebView.
        this.webViewLayout.removeAllViewsInLayout();
        this.mSubWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.popupViewGroup.setVisibility(View.VISIBLE);
        this.webViewLayout.addView(this.mSubWebView);
        this.mCurrentWebView = this.mSubWebView;
        // Adds each stored bridge under the same name, since interfaces added to the main view do
        // not reach a newly made view.
        for (String javascriptInterfaceKey : this.javascriptInterfaceModules.keySet()) {
            this.mSubWebView.addJavascriptInterface(this.javascriptInterfaceModules.get(javascriptInterfaceKey), javascriptInterfaceKey);
        }
        if (oldWebView != null) {
            oldWebView.destroy();
        }
    }

    /**
     * @return true when a popup was showing and is now closed
     */
    public boolean closeSubWebView() {
        // Nothing to close when the main view is already showing, e.g. on a second press of the
        // close button.
        if (this.mCurrentWebView == this.mMainWebView) {
            return false;
        }
        this.popupViewGroup.setVisibility(View.GONE);
        // Takes the popup out of the slot and puts the main view back; the popup itself is not
        // destroyed here.
        this.webViewLayout.removeAllViewsInLayout();
        this.webViewLayout.addView(this.mMainWebView);
        this.mCurrentWebView = this.mMainWebView;
        return true;
    }

    /**
     * Stores the bridge for later popups and adds it to the main view; a popup already open does
     * not get it.
     */
    public void addJavascriptInterface(Object interfaceModule, String key) {
        this.javascriptInterfaceModules.put(key, interfaceModule);
        this.mMainWebView.addJavascriptInterface(interfaceModule, key);
    }

    public SwingCkWebView getMainWebView() {
        return this.mMainWebView;
    }

    public SwingCkWebView getCurrentWebView() {
        return this.mCurrentWebView;
    }

    /**
     * The callback from the latest file chooser request, for the activity to answer with the
     * picked file; null until a page asks for a file.
     */
    public ValueCallback<Uri> getFilePathCallback() {
        return this.mFilePathCallback;
    }
}
