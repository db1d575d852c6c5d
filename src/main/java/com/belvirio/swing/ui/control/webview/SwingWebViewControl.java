/*
 * A browser control built on LinearLayout: init inflates the layout, wires the toolbar areas and
 * attaches one shared chrome client and one web client to the main SwingWebView. Back, forward,
 * home and reload act on mCurrentWebView, which is the main view or, after a page opens a new
 * window through createPopupWindow, a popup shown in the same layout slot until closeSubWebView
 * puts the main view back. The chrome callbacks drive the progress bar and move a page's custom
 * view into a black fullscreen holder on the activity's decor view, saving and later restoring the
 * requested orientation. JavaScript interfaces are kept in a map so each popup gets them as well.
 * init must run before any method that touches the views, since every view field stays null until
 * then.
 */
package com.belvirio.swing.ui.control.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvirio.swing_module.activity.browser.image.ImageBrowserActivity;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing.ui.control.webview.handler.WebViewChromeEventInterface;

import java.util.HashMap;

/**
 * Serves as the click listener for the five toolbar areas and as the web client's change listener,
 * which refreshes the back and next icons.
 */
public class SwingWebViewControl extends LinearLayout implements SwingWebViewChangeInterface, View.OnClickListener {
    /**
     * This single instance is shared by every fullscreen container and its content.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private ImageView extMenuButton;
    private String homeUrl;
    private boolean isUseHome;
    private Activity mActivity;
    private ViewGroup mControlLayout;
    /**
     * Either mMainWebView or the latest popup; toolbar actions and the custom-view handling use
     * whichever it points to.
     */
    private SwingWebView mCurrentWebView;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private FullscreenHolder mFullscreenContainer;
    private SwingWebView mMainWebView;
    /**
     * Saved when a custom view is shown and written back to the activity when it is hidden.
     */
    private int mOriginalOrientation;
    /**
     * Still points at a closed popup after closeSubWebView; that view is only destroyed when the
     * next popup replaces it.
     */
    private SwingWebView mSubWebView;
    private ViewGroup mToolBoxView;
    private ImageView navBackButton;
    private ImageView navHomeButton;
    private ImageView navNextButton;
    private ImageView navRefreshButton;
    private ViewGroup popupViewGroup;
    private ImageButton popupCloseButton;
    private ProgressBar progressBar;
    private SwingWebChromeClient swingWebChromeClient;
    private SwingWebClient swingWebClient;
    private ViewGroup webViewLayout;
    /**
     * Keyed by the JavaScript name, so registering the same key twice keeps only the later module
     * for future popups.
     */
    private HashMap<String, Object> javascriptInterfaceModules = new HashMap<>();
    private Context mContext;
    private boolean isCustomView = false;

    /**
     * The constructors only store the context. Nothing is inflated until init, and init casts this
     * context to Activity, so the control must be created with an Activity context.
     */
    public SwingWebViewControl(Context context) {
        super(context);
        this.mContext = context;
    }

    public SwingWebViewControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public SwingWebViewControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public boolean isCustomView() {
        return this.isCustomView;
    }

    public SwingWebChromeClient getSwingWebChromeClient() {
        return this.swingWebChromeClient;
    }

    public SwingWebClient getSwingWebClient() {
        return this.swingWebClient;
    }

    public void setSwingWebClient(SwingWebClient swingWebClient) {
        this.swingWebClient = swingWebClient;
    }

    public SwingWebView getMainWebView() {
        return this.mMainWebView;
    }

    public SwingWebView getCurrentWebView() {
        return this.mCurrentWebView;
    }

    public Activity getActivity() {
        return this.mActivity;
    }

    public void setToolBoxControl(boolean isShowToolBox, String homeUrl) {
        if (!isShowToolBox) {
            this.mToolBoxView.setVisibility(View.GONE);
        } else {
            this.mToolBoxView.setVisibility(View.VISIBLE);
        }
        this.homeUrl = homeUrl;
        if (this.homeUrl != null && (this.homeUrl.startsWith("http") || this.homeUrl.startsWith("https"))) {
            this.navHomeButton.setVisibility(View.VISIBLE);
            this.isUseHome = true;
            return;
        }
        this.navHomeButton.setVisibility(View.GONE);
        this.isUseHome = false;
    }

    public String getHomeUrl() {
        return this.homeUrl;
    }

    /**
     * Changes only the URL. The home button visibility and isUseHome stay as setToolBoxControl
     * left them, so onClick ignores this URL while isUseHome is false.
     */
    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public void init(Activity activity) {
        this.mActivity = activity;
        // Inflating with this as the root attaches the layout to the control and returns the
        // control itself, so the later lookups search the inflated children.
        this.mControlLayout = (ViewGroup) View.inflate(getContext(), R.layout.webview_control_layout, this);
        this.mToolBoxView = (ViewGroup) this.mControlLayout.findViewById(R.id.webcontrol_toolbox_view);
        this.mMainWebView = (SwingWebView) this.mControlLayout.findViewById(R.id.swing_web_view);
        this.popupCloseButton = (ImageButton) this.mControlLayout.findViewById(R.id.swing_webview_popup_close_button);
        this.progressBar = (ProgressBar) this.mControlLayout.findViewById(R.id.swing_web_view_loading_progressbar);
        this.webViewLayout = (ViewGroup) this.mControlLayout.findViewById(R.id.swing_main_webview_layout);
        this.popupViewGroup = (ViewGroup) this.mControlLayout.findViewById(R.id.swing_webview_popup_layout);
        this.popupViewGroup.setVisibility(View.GONE);
        this.navBackButton = (ImageView) this.mControlLayout.findViewById(R.id.webcontrol_before_webview_navi_button);
        this.navNextButton = (ImageView) this.mControlLayout.findViewById(R.id.webcontrol_next_webview_navi_button);
        this.navHomeButton = (ImageView) this.mControlLayout.findViewById(R.id.webcontrol_navi_webview_home);
        this.extMenuButton = (ImageView) this.mControlLayout.findViewById(R.id.webcontrol_navi_extmenu_button);
        this.navRefreshButton = (ImageView) this.mControlLayout.findViewById(R.id.webcontrol_navi_refresh_button);
        LinearLayout navBackLayout = (LinearLayout) this.mControlLayout.findViewById(R.id.webcontrol_navi_backbutton_area);
        LinearLayout navNextLayout = (LinearLayout) this.mControlLayout.findViewById(R.id.webcontrol_navi_nextbutton_area);
        LinearLayout navHomeLayout = (LinearLayout) this.mControlLayout.findViewById(R.id.webcontrol_navi_homebutton_area);
        LinearLayout navExtLayout = (LinearLayout) this.mControlLayout.findViewById(R.id.webcontrol_navi_extmenubutton_area);
        LinearLayout navRefreshLayout = (LinearLayout) this.mControlLayout.findViewById(R.id.webcontrol_navi_refreshbutton_area);
        navBackLayout.setOnClickListener(this);
        navNextLayout.setOnClickListener(this);
        navHomeLayout.setOnClickListener(this);
        navExtLayout.setOnClickListener(this);
        navRefreshLayout.setOnClickListener(this);
        this.popupCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                SwingWebViewControl.this.closeSubWebView();
            }
        });
        // The main view starts as the toolbar target; addSubWebView and closeSubWebView switch it
        // later.
        this.mCurrentWebView = this.mMainWebView;
        this.swingWebChromeClient = new SwingWebChromeClient(this, new WebViewChromeEventInterface() {
            protected FrameLayout mContentView;
            public WebChromeClient.CustomViewCallback mCustomViewCallback;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Values below 100 show the bar and exactly 100 hides it; a value such as 40 shows
                // the bar at 40. The progress is set in every case.
                if (newProgress < 100) {
                    SwingWebViewControl.this.progressBar.setVisibility(View.VISIBLE);
                } else if (newProgress == 100) {
                    SwingWebViewControl.this.progressBar.setVisibility(View.GONE);
                }
                SwingWebViewControl.this.progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                if (SwingWebViewControl.this.mActivity != null) {
                    onShowCustomView(view, SwingWebViewControl.this.mActivity.getRequestedOrientation(), callback);
                }
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
                // Only one custom view at a time; a second request is rejected at once by
                // reporting it hidden through its own callback.
                if (SwingWebViewControl.this.mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // Saved before the orientation is unlocked below, so onHideCustomView can restore
                // it.
                SwingWebViewControl.this.mOriginalOrientation = SwingWebViewControl.this.mActivity.getRequestedOrientation();
                FrameLayout decor = (FrameLayout) SwingWebViewControl.this.mActivity.getWindow().getDecorView();
                SwingWebViewControl.this.mFullscreenContainer = new FullscreenHolder(SwingWebViewControl.this.mActivity);
                SwingWebViewControl.this.mFullscreenContainer.addView(view, SwingWebViewControl.COVER_SCREEN_PARAMS);
                decor.addView(SwingWebViewControl.this.mFullscreenContainer, SwingWebViewControl.COVER_SCREEN_PARAMS);
                SwingWebViewControl.this.mCustomView = view;
                setFullscreen(true);
                // INVISIBLE, not GONE, so the web view keeps its place in the layout while the
                // fullscreen container covers it.
                SwingWebViewControl.this.mCurrentWebView.setVisibility(View.INVISIBLE);
                this.mCustomViewCallback = callback;
                // UNSPECIFIED lets the system pick the orientation while the custom view is up.
                SwingWebViewControl.this.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                SwingWebViewControl.this.isCustomView = true;
            }

            @Override
            public void onHideCustomView() {
                // The web view is made visible again even when no custom view is showing.
                SwingWebViewControl.this.mCurrentWebView.setVisibility(View.VISIBLE);
                if (SwingWebViewControl.this.mCustomView != null) {
                    // Must run while mCustomView is still set, because setFullscreen resets the
                    // custom view's system UI flags only when it is non-null.
                    setFullscreen(false);
                    FrameLayout decor = (FrameLayout) SwingWebViewControl.this.mActivity.getWindow().getDecorView();
                    decor.removeView(SwingWebViewControl.this.mFullscreenContainer);
                    SwingWebViewControl.this.mFullscreenContainer = null;
                    SwingWebViewControl.this.mCustomView = null;
                    // Tells the web view that the custom view is gone, using the callback stored
                    // when it was shown.
                    this.mCustomViewCallback.onCustomViewHidden();
                    SwingWebViewControl.this.mActivity.setRequestedOrientation(SwingWebViewControl.this.mOriginalOrientation);
                    SwingWebViewControl.this.isCustomView = false;
                }
            }

            // Toggles the window's FLAG_FULLSCREEN
            public void setFullscreen(boolean enabled) {
                // Changes to the attributes take effect only once they are written back with
                // setAttributes at the end.
                Window win = SwingWebViewControl.this.mActivity.getWindow();
                WindowManager.LayoutParams winParams = win.getAttributes();
                if (enabled) {
                    winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                } else {
                    // Only FLAG_FULLSCREEN is cleared; every other window flag is kept.
                    winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    if (SwingWebViewControl.this.mCustomView != null) {
                        SwingWebViewControl.this.mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
                win.setAttributes(winParams);
            }
        });
        this.mMainWebView.setWebChromeClient(this.swingWebChromeClient);
        this.swingWebClient = new SwingWebClient((Activity) this.mContext);
        this.swingWebClient.setWebViewChangeInterface(this);
        this.mMainWebView.setWebViewClient(this.swingWebClient);
        // onTouch returns false, so touches still reach the web view for scrolling and links.
        this.mMainWebView.setOnTouchListener(new SwingWebViewTouchListener(getActivity()) {
            @Override
            public boolean onTouch(int x, int y, MotionEvent event) {
                return false;
            }

            @Override
            public void onDoubleClick(String image) {
                // Once an image browser has been launched, later double taps start no more until
                // the browser closes and sets the flag again.
                if (SwingSingleton.getInstance().isShowImageBrowser()) {
                    Intent imageBrowserIntent = new Intent(SwingWebViewControl.this.getActivity(), ImageBrowserActivity.class);
                    // The browser activity reads the image under the "img_resource" extra.
                    imageBrowserIntent.putExtra("img_resource", image);
                    SwingWebViewControl.this.getActivity().startActivity(imageBrowserIntent);
                    SwingSingleton.getInstance().setShowImageBrowser(false);
                }
            }

            @Override
            public void onLongClick(String image) {
            }
        });
        // Starts with the toolbar and home button hidden; callers show them by calling
        // setToolBoxControl again after init.
        setToolBoxControl(false, null);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Listeners sit on the area layouts, so the ids compared here are the area ids. The icon
        // inside each area is the one animated, fading from full to 0.3 alpha.
        if (v.getId() == R.id.webcontrol_navi_backbutton_area) {
            this.navBackButton.startAnimation(new AlphaAnimation(1.0f, 0.3f));
            this.mCurrentWebView.goBack();
        } else if (v.getId() == R.id.webcontrol_navi_nextbutton_area) {
            this.navNextButton.startAnimation(new AlphaAnimation(1.0f, 0.3f));
            this.mCurrentWebView.goForward();
        } else if (v.getId() == R.id.webcontrol_navi_homebutton_area) {
            if (this.isUseHome) {
                this.navHomeButton.startAnimation(new AlphaAnimation(1.0f, 0.3f));
                this.mCurrentWebView.loadUrl(this.homeUrl);
            }
        } else if (v.getId() == R.id.webcontrol_navi_extmenubutton_area) {
            this.extMenuButton.startAnimation(new AlphaAnimation(1.0f, 0.3f));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            // Sharing always uses the main view's URL and title, even while a popup is the current
            // view.
            String shareUrl = this.mMainWebView.getUrl();
            String shareTitle = this.mMainWebView.getTitle();
            share.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            share.putExtra(Intent.EXTRA_TEXT, shareUrl);
            this.mActivity.startActivity(Intent.createChooser(share, this.mContext.getText(R.string.share_string)));
        } else if (v.getId() == R.id.webcontrol_navi_refreshbutton_area) {
            this.navRefreshButton.startAnimation(new AlphaAnimation(1.0f, 0.3f));
            this.mCurrentWebView.reload();
        }
    }

    /**
     * Returning true from onTouchEvent consumes touches that reach the holder, so they do not fall
     * through to the views it covers.
     */
    protected static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    public void createPopupWindow(WebView webview, boolean dialog, Message msg) {
        // The popup gets the same chrome and web clients as the main view, so it shares the
        // progress bar, custom-view handling and button updates.
        WebView webView = new BrowserWebViewFactory(this).createSubWebView(false);
        // Hand the new web view back to the WebView that requested the popup window
        WebView.WebViewTransport transport = (WebView.WebViewTransport) msg.obj;
        // The new view has to be placed in the transport before sendToTarget delivers the message,
        // so the requesting page receives it as its new window.
        transport.setWebView(webView);
        webView.setWebChromeClient(this.swingWebChromeClient);
        webView.setWebViewClient(this.swingWebClient);
        msg.sendToTarget();
        addSubWebView(webView);
    }

    /**
     * The argument must be a SwingWebView, since it is cast. The previous popup is detached first
     * and destroyed only after the new one is in place, and any exception from destroy is ignored.
     */
    public void addSubWebView(WebView webView) {
        SwingWebView oldWebView = this.mSubWebView;
        this.mSubWebView = (SwingWebView) webView;
        // Clears the slot, which holds the main view or an earlier popup. The main view is only
        // detached, never destroyed.
        this.webViewLayout.removeAllViewsInLayout();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.mSubWebView.setLayoutParams(layoutParams);
        this.popupViewGroup.setVisibility(View.VISIBLE);
        this.webViewLayout.addView(this.mSubWebView);
        this.mCurrentWebView = this.mSubWebView;
        // Re-registers every interface added through addJavascriptInterface, so popups expose the
        // same names as the main view.
        for (String javascriptInterfaceKey : this.javascriptInterfaceModules.keySet()) {
            this.mSubWebView.addJavascriptInterface(this.javascriptInterfaceModules.get(javascriptInterfaceKey), javascriptInterfaceKey);
        }
        if (oldWebView != null) {
            try {
                oldWebView.destroy();
            } catch (Exception e) {
            }
        }
    }

    public boolean isPopupShowing() {
        // Compares references: true from addSubWebView until closeSubWebView sets the main view
        // back.
        return this.mCurrentWebView != this.mMainWebView;
    }

    /**
     * Only swaps the views and hides the popup bar. The popup is neither destroyed nor cleared
     * from mSubWebView here.
     */
    public void closeSubWebView() {
        this.popupViewGroup.setVisibility(View.GONE);
        this.webViewLayout.removeAllViewsInLayout();
        this.webViewLayout.addView(this.mMainWebView);
        this.mCurrentWebView = this.mMainWebView;
    }

    public void addJavascriptInterface(Object interfaceModule, String key) {
        this.javascriptInterfaceModules.put(key, interfaceModule);
        // Applied to the main view at once. Popups get it only when they are created later, and a
        // popup already open does not receive it.
        this.mMainWebView.addJavascriptInterface(interfaceModule, key);
    }

    @Override // com.belvirio.swing.ui.control.webview.SwingWebViewChangeInterface
    public void webViewChange(View webview) {
        WebView curWebView = (WebView) webview;
        if (curWebView.canGoBack()) {
            this.navBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_webview_back));
        } else {
            this.navBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_webview_disable_back));
        }
        if (curWebView.canGoForward()) {
            this.navNextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_webview_next));
        } else {
            this.navNextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_webview_disable_next));
        }
    }
}
