/*
 * Hosts the shop web site in a SwingWebViewControl, which holds a main web view plus an optional
 * popup sub view, under a navigation bar with back, forward, home, notification and settings
 * buttons. onCreate builds the views through setLayoutItem and chooses the first URL: a shop http
 * link from the launch data, else a shop "url" extra, else the shop home. It then runs the
 * inherited token refresh and push handling. Back navigation is layered: an open notification
 * fragment closes first, then the popup, then web history. Lifecycle callbacks forward pause,
 * resume, save and restore to the web views, and file-chooser results are returned through
 * mUploadMessage.
 */
package com.belvirio.swing_module.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.belvirio.swing.ui.control.webview.SwingWebClient;
import com.belvirio.swing.ui.control.webview.SwingWebView;
import com.belvirio.swing.ui.control.webview.SwingWebViewChangeInterface;
import com.belvirio.swing.ui.control.webview.SwingWebViewControl;
import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.common.CommonActivity;
import com.belvirio.swing_module.fragment.NotificationFragment;
import com.belvirio.swing_module.system.control.dialog.ConfigDialog;
import com.belvirio.swing_module.system.control.webview.javascript.SwingJavascriptModule;
import com.belvirio.swing_module.system.network.NotificationClient;
import com.belvirio.swing_module.system.network.NotificationClientResponseHandler;
import com.belvirio.swing_module.system.network.SwingCommonClient;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingGooglePlayMarketUpdateModule;
import com.belvirio.swing_module.system.utils.SwingUtils;

import java.io.File;
import java.util.List;

public class MainActivity extends SwingMainActivity implements SwingWebViewChangeInterface {

    /**
     * Request code that onActivityResult handles only for RESULT_OK results.
     */
    private final static int FILECHOOSER_RESULTCODE = 10001;
    /**
     * Request code that onActivityResult handles only in its non-OK branch, where the pending
     * upload callback receives null.
     */
    private final static int CODE_FILE_CHOOSE = 9001;

    /**
     * Pending file-upload callback. Every path that answers it sets it back to null, so the page
     * receives at most one value per request.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * When this file exists at a FILECHOOSER_RESULTCODE result, its Uri is delivered instead of
     * the data the chooser returned.
     */
    public File mTempFile;

    private RelativeLayout navigationLayout;
    private Button webViewBackButton;
    private Button webViewNextButton;
    private Button navigationHomeButton;
    private Button navigationNotificationButton;
    private ImageButton navigationConfigButton;

    private SwingWebViewControl mainWebViewControl;
    private ViewGroup webviewLayout;
    public FrameLayout fragmentContentView;

    /**
     * While non-null, a back press hides the custom view through the chrome client instead of
     * navigating.
     */
    private View mCustomView;
    private CommonActivity.FullscreenHolder mFullscreenContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private int mOriginalOrientation;

    private SwingGooglePlayMarketUpdateModule swingGooglePlayMarketUpdateModule;

    /**
     * The update module is created in the constructor, before onCreate, and onNewVersion later
     * asks it to check.
     */
    public MainActivity() {
        super();
        swingGooglePlayMarketUpdateModule = new SwingGooglePlayMarketUpdateModule(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the main web view's history is saved and restored; the popup sub view is not.
        mainWebViewControl.getMainWebView().saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mainWebViewControl.getMainWebView().restoreState(savedInstanceState);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate must run first, because CommonActivity fills SwingSingleton there, and
        // setLayoutItem and setWebViewSetting both dereference getShopData().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setLayoutItem();

        // The update check runs only on a fresh start, so recreation from saved state, such as
        // after rotation, does not repeat it.
        if (savedInstanceState == null) {
            onNewVersion();
        }

        //인텐트 데이터로 쇼핑몰 호스트의 http URL이 넘어온 경우 그 URL을 연다
        String url = null;
        if (getIntent() != null && getIntent().getData() != null) {
            url = getIntent().getData().toString();
            // Launch data is kept only if its text contains "http" somewhere and isShopUrl accepts
            // it. A link with no "http" anywhere in it is discarded whatever its host.
            if (url.indexOf("http") < 0 || !MainCkActivity.isShopUrl(getIntent().getData())) {
                url = null;
            }
        }
        setWebViewSetting(url);

        webviewLayout = (ViewGroup) findViewById(R.id.swing_main_webview_layout);

        webViewBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainWebViewControl.getCurrentWebView().goBack();
                // After stepping back or forward, webViewChange updates the arrow icons from the
                // current view's canGoBack and canGoForward.
                webViewChange(mainWebViewControl.getCurrentWebView());
            }
        });

        webViewNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainWebViewControl.getCurrentWebView().goForward();
                webViewChange(mainWebViewControl.getCurrentWebView());
            }
        });

        navigationHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home closes any popup, reloads the stored shop URL and clears the main view's
                // history.
                mainWebViewControl.closeSubWebView();
                mainWebViewControl.getMainWebView().loadUrl(SwingSingleton.getInstance().getShopData().getUrl());
                mainWebViewControl.getMainWebView().clearHistory();
            }
        });

        navigationNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts as a toggle. If the tagged fragment exists, popping the back stack removes
                // it, because slidingFragmentAdd placed it there; otherwise a new fragment is
                // added.
                NotificationFragment notificationFragment = (NotificationFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_NOTIFICATION_TAG);
                if (notificationFragment != null)
                    slidingFragmentRemove();
                else {
                    slidingFragmentAdd(new NotificationFragment(), FRAGMENT_NOTIFICATION_TAG);
                }
            }
        });

        navigationConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigDialog configDialog = new ConfigDialog(MainActivity.this);
                configDialog.show();
            }
        });
        //푸시 토큰을 찾아 서버로 올려주는 기능
        onUserRefresh();

        //실행 인텐트에 담긴 푸시 처리
        onNewPush();
    }

    private void onNewVersion(){
        // The update check runs only when SwingVariable.IS_SIGNED equals 1.
        if(SwingVariable.IS_SIGNED==1){
            swingGooglePlayMarketUpdateModule.doCheckUpdate();
        }
    }

    @Override
    public void onUserRefresh() {
        // Adds a notification-count fetch to the inherited token refresh, so the badge is updated
        // whenever this runs.
        super.onUserRefresh();
        getNotificationCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Non-OK results: CODE_FILE_CHOOSE answers the pending callback, and all other codes go to
        // the superclass. OK results are handled in the switch below, which acts only on
        // FILECHOOSER_RESULTCODE.
        if (resultCode != RESULT_OK) {
            if (requestCode == CODE_FILE_CHOOSE) {
                if (null == mUploadMessage)
                    return;

                // Inside this branch resultCode is never RESULT_OK, so result is always null and
                // the page's file input receives no file.
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                return;
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
        }

        switch (requestCode) {
            case FILECHOOSER_RESULTCODE:

                if (null == mUploadMessage)
                    return;

                Uri result = intent != null && resultCode == RESULT_OK ? intent
                        .getData() : null;

                // An existing temp file takes precedence. Otherwise the chooser's Uri is used,
                // which is null when the intent is null.
                if (mTempFile.exists()) {
                    mUploadMessage.onReceiveValue(Uri.fromFile(mTempFile));
                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break; // case FILECHOOSER_RESULTCODE 끝
        }

    }

    @Override
    public void onBackPressed() {

        // Back order: close the top notification fragment first, then handle web history and
        // popups.
        Fragment notificationFragment = getTopStackFragment();
        if (notificationFragment != null && notificationFragment instanceof NotificationFragment) {
            slidingFragmentRemove();
            return;
        }

        WebBackForwardList currentUrlObject = mainWebViewControl.getCurrentWebView().copyBackForwardList();
        // A current index of 0, or -1 for an empty history, means the view cannot go further back.
        // An open popup is closed in that case; otherwise default back handling runs.
        if (currentUrlObject.getCurrentIndex() <= 0) {
            if (mainWebViewControl.isPopupShowing()) {
                mainWebViewControl.closeSubWebView();
                return;
            } else {
                super.onBackPressed();
            }
        }

        // A shown custom view is hidden through the chrome client; otherwise the current view
        // steps back once if it can.
        if (mCustomView != null) {
            mainWebViewControl.getSwingWebChromeClient().onHideCustomView();
        } else {
            boolean canGoBackOnce = mainWebViewControl.getCurrentWebView().canGoBack();
            if (canGoBackOnce) {
                mainWebViewControl.getCurrentWebView().goBack();
            }
        }
    }

    @Override
    protected void onResume() {

        // resumeTimers and pauseTimers act on every WebView in the process, not only the current
        // one.
        mainWebViewControl.getCurrentWebView().resumeTimers();
        mainWebViewControl.getCurrentWebView().onResume();

        super.onResume();

    }

    @Override
    protected void onPause() {
        mainWebViewControl.getCurrentWebView().pauseTimers();

        mainWebViewControl.getCurrentWebView().onPause();
        super.onPause();

        try {
            // Calls WebView's public onPause on the current view through reflection. Any lookup or
            // invocation failure is printed and ignored.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mainWebViewControl.getCurrentWebView(), (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Views under the decor view are recycled through SwingUtils, and only the current web
        // view is destroyed afterwards.
        SwingUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();

        mainWebViewControl.getCurrentWebView().destroy();

        super.onDestroy();
    }

    /**
     * Returns the last non-null entry of getFragments(), which can contain null slots. For
     * example, [A, null] gives A, and a null or empty list gives null.
     */
    protected Fragment getTopStackFragment() {

        FragmentManager fm = this.getSupportFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        if (fragmentList != null) {
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                if (fragmentList.get(i) != null) {
                    return fragmentList.get(i);
                }
            }

            return null;
        } else {
            return null;
        }

    }

    public void setLayoutItem() {
        navigationLayout = (RelativeLayout) findViewById(R.id.navi_layout);
        webViewBackButton = (Button) findViewById(R.id.before_webview_navi_button);
        webViewNextButton = (Button) findViewById(R.id.next_webview_navi_button);

        navigationLayout = (RelativeLayout) findViewById(R.id.navi_layout);
        navigationHomeButton = (Button) findViewById(R.id.navi_webview_home);
        navigationNotificationButton = (Button) findViewById(R.id.navi_notify_button);
        navigationConfigButton = (ImageButton) findViewById(R.id.navi_config_button);

        mainWebViewControl = (SwingWebViewControl) findViewById(R.id.main_webview_control);
        mainWebViewControl.init(this);
        mainWebViewControl.getSwingWebClient().setWebClientInterface(new SwingWebClient.SwingWebClientInterface() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start is logged through insertWebRouteLog with its URL.
                SwingCommonClient.insertWebRouteLog(MainActivity.this, url);
            }
        });
        // Pages in the control can reach SwingJavascriptModule under the name
        // "SwingJavascriptInterface".
        mainWebViewControl.addJavascriptInterface(new SwingJavascriptModule(this), "SwingJavascriptInterface");
        mainWebViewControl.setHomeUrl(SwingSingleton.getInstance().getShopData().getUrl());
    }

    /**
     * Loads the initial URL into the main WebView.
     */
    public void setWebViewSetting(String url) {

        // Hardware acceleration is requested for the window only on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // URL precedence is the given url, then a "url" extra that isShopUrl accepts, then the
        // shop home. Every path closes the popup before loading into the main view.
        if(url==null){
            String pushUrl = getIntent().getStringExtra("url");
            if (pushUrl == null || !MainCkActivity.isShopUrl(Uri.parse(pushUrl))) {
                mainWebViewControl.closeSubWebView();
                mainWebViewControl.getMainWebView().loadUrl(SwingSingleton.getInstance().getShopData().getUrl());
            } else {
                mainWebViewControl.closeSubWebView();
                mainWebViewControl.getMainWebView().loadUrl(pushUrl);
            }
        }
        else {
            mainWebViewControl.closeSubWebView();
            mainWebViewControl.getMainWebView().loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Used by CommonActivity.onNewPush for "IMG" pushes. Any popup is closed so the link
        // appears in the main view.
        mainWebViewControl.closeSubWebView();
        mainWebViewControl.getMainWebView().loadUrl(url);
    }

    @Override
    public void getNotificationCount() {
        NotificationClient.getNotificationCount(this, new NotificationClientResponseHandler() {
            public void onSuccess(final int statusCode, final String resultStr) {
                // The handler may run off the UI thread, and the button text must be set on it.
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Counts longer than two characters collapse to "N". For example, "7" and
                        // "42" are shown as they are, while "123" shows "N".
                        if (resultStr.length() > 2)
                            navigationNotificationButton.setText("N");
                        else
                            navigationNotificationButton.setText(resultStr);
                    }
                });
            }
        });
    }

    public void slidingFragmentAdd(Fragment newFragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FrameLayout notificationLayout = (FrameLayout) findViewById(R.id.main_notification_layout);
        // The same slide pair is used for enter/exit and popEnter/popExit, so popping the back
        // stack reverses the animation.
        transaction.setCustomAnimations(R.anim.slide_down_object_animator, R.anim.slide_up_object_animator,
                R.anim.slide_down_object_animator, R.anim.slide_up_object_animator);
        transaction.add(notificationLayout.getId(), newFragment, tag);
        // Putting the fragment on the back stack lets slidingFragmentRemove remove it with
        // popBackStack.
        transaction.addToBackStack(null);
        transaction.show(newFragment);
        transaction.commit();
    }

    public void slidingFragmentRemove() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void webViewChange(View webview) {
        // The argument is ignored, and the control's current view decides the icons. Any exception
        // leaves the icons unchanged.
        SwingWebView swingWebView = mainWebViewControl.getCurrentWebView();
        try {
            if (swingWebView.canGoBack()) {
                webViewBackButton.setBackgroundResource(R.drawable.ico_webview_back);
            } else
                webViewBackButton.setBackgroundResource(R.drawable.ico_webview_disable_back);

            if (swingWebView.canGoForward())
                webViewNextButton.setBackgroundResource(R.drawable.ico_webview_next);
            else
                webViewNextButton.setBackgroundResource(R.drawable.ico_webview_disable_next);

        } catch (Exception e) {
        }
    }
}
