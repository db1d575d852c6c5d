/*
 * Main shop screen built around an XWalk-based web view control. onCreate inflates the layout and
 * assigns the view fields in setLayoutItem, which also attaches the "SwingJavascriptInterface"
 * bridge. It then loads either the launching intent's URL or the shop home URL, and only after
 * that wires the listeners, so setLayoutItem must run first. The navigation bar moves through the
 * main web view's history, reloads home, toggles a sliding notification fragment and opens a
 * config dialog. webViewChange keeps the back and next icons in step with the history. The
 * notification count is fetched over the network and written to the badge button on the UI thread.
 */
package com.belvirio.swing_module.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvirio.swing.ui.control.ckwebview.ckwebview.SwingCkWebView;
import com.belvirio.swing.ui.control.ckwebview.ckwebview.SwingCkWebViewControl;
import com.belvirio.swing.ui.control.webview.SwingWebViewChangeInterface;
import com.belvirio.swing.ui.control.webview.SwingWebViewTouchListener;
import com.belvirio.swing_module.activity.browser.image.ImageBrowserActivity;
import com.belvirio.swing_module.R;
import com.belvirio.swing_module.fragment.NotificationFragment;
import com.belvirio.swing_module.system.control.ckwebview.javascript.SwingCkJavascriptModule;
import com.belvirio.swing_module.system.control.dialog.ConfigDialog;
import com.belvirio.swing_module.system.network.NotificationClient;
import com.belvirio.swing_module.system.network.NotificationClientResponseHandler;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingGooglePlayMarketUpdateModule;
import com.belvirio.swing_module.system.utils.SwingUtils;

import java.util.List;

import org.xwalk.core.XWalkNavigationHistory;

public class MainCkActivity extends SwingMainActivity implements SwingWebViewChangeInterface{


    private SwingCkWebViewControl mCkWebViewControl;
    private ImageButton navigationConfigButton;
    /**
     * Holds the control's file chooser callback only while onActivityResult runs, and is reset to
     * null at its end.
     */
    ValueCallback mFilePathCallback;
    private Button navigationHomeButton;
    private Button navigationNotificationButton;
    private RelativeLayout webViewBackButton;
    private RelativeLayout webViewNextButton;
    private RelativeLayout navigationLayout;
    private ImageView webViewBackImage;
    private ImageView webViewNextImage;
    /**
     * Built at field initialization with this activity, and used only by onNewVersion.
     */
    private SwingGooglePlayMarketUpdateModule swingGooglePlayMarketUpdateModule = new SwingGooglePlayMarketUpdateModule(this);

    /**
     * 화면 회전시 변수들을 자동으로  해당 값을 유지한다.
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The main web view's history and state go into the same bundle that
        // onRestoreInstanceState later reads them from.
        super.onSaveInstanceState(outState);
        mCkWebViewControl.getMainWebView().saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open sub web view; the default back handling runs only
        // when closeSubWebView returns false.
        if (!mCkWebViewControl.closeSubWebView()) super.onBackPressed();
    }

    /**
     * 화면 회전시 저장한 값을 복구
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the state restored here replaces whatever page setWebViewSetting
        // started loading.
        mCkWebViewControl.getMainWebView().restoreState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.ck_main);

        // A null bundle means a fresh start, so the update check is skipped when the activity is
        // recreated from saved state, as on rotation.
        if (savedInstanceState == null) {
            onNewVersion();
        }

        //각 뷰 초기화 및 리스너 설정
        setLayoutItem();

        // A launching URL is kept only when its text contains "http" and isShopUrl accepts it. For
        // example, a link whose host differs from the shop URL's host becomes null, and the shop
        // home page loads instead.
        String initUrl = null;
        if (getIntent()!=null && getIntent().getData()!=null){
            Uri initUri = getIntent().getData();
            initUrl = initUri.toString();
            if (initUrl.indexOf("http") < 0 || !isShopUrl(initUri)){
                initUrl = null;
            }
        }

        //스윙 웹뷰 설정 및 리스너 설정
        setWebViewSetting(initUrl);

        // 메인 웹뷰 컨트롤러 기능 구현 (이전, 다음)
        webViewBackButton.bringToFront();
        // Each tap steps the main web view's history one entry back, then refreshes the arrow
        // icons so they show the new position.
        webViewBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCkWebViewControl.getMainWebView().getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
                webViewChange(mCkWebViewControl.getMainWebView());
            }
        });
        webViewNextButton.bringToFront();
        // Mirrors the back button: one history step forward, then an icon refresh.
        webViewNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCkWebViewControl.getMainWebView().getNavigationHistory().navigate(XWalkNavigationHistory.Direction.FORWARD, 1);
                webViewChange(mCkWebViewControl.getMainWebView());
            }
        });

        //네비게이션 홈버튼 설정
        navigationHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCkWebViewControl.getMainWebView().load(SwingSingleton.getInstance().getShopData().getUrl(), null);
                // Clearing the history after loading home leaves no earlier page to step back to,
                // so the back icon turns disabled on the next webViewChange.
                mCkWebViewControl.getMainWebView().getNavigationHistory().clear();
            }
        });

        // 네비게이션 알림 버튼 설정
        navigationNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts as a toggle on the tagged fragment. If it is present, popping the back
                // stack undoes the transaction that slidingFragmentAdd put there; if it is absent,
                // a new one is added.
                NotificationFragment notificationFragment = (NotificationFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_NOTIFICATION_TAG);
                if (notificationFragment != null) {
                    slidingFragmentRemove();
                } else {
                    slidingFragmentAdd(new NotificationFragment(), FRAGMENT_NOTIFICATION_TAG);
                }
            }
        });

        //환경설정 버튼 설정
        navigationConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigDialog configDialog = new ConfigDialog(MainCkActivity.this);
                configDialog.show();
            }
        });

        //유저가 로그인하고 있는 경우의 동작 처리
        onUserRefresh();

        // 푸시로 비즈니스 로직 구성
        onNewPush();
    }


    /**
     * 전달받은 URL이 쇼핑몰 URL과 같은 호스트의 http(s) 주소인지 확인
     * @param uri
     * @return
     */
    static boolean isShopUrl(Uri uri) {
        // The scheme comparison ignores case, so "HTTPS" passes just as "https" does; any other
        // scheme, or a null one, returns false.
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String shopUrl = SwingSingleton.getInstance().getShopData().getUrl();
        // Without a configured shop URL no host can match, so every URI is rejected.
        if (shopUrl == null) {
            return false;
        }
        String shopHost = Uri.parse(shopUrl).getHost();
        // Hosts are compared ignoring case. A URI with no host fails, because equalsIgnoreCase
        // returns false for null.
        return shopHost != null && shopHost.equalsIgnoreCase(uri.getHost());
    }

    /**
     * 신규 버전이 있는지 확인하고 진행
     */
    private void onNewVersion(){
        // The Play Market update check runs only when SwingVariable.IS_SIGNED equals 1.
        if (SwingVariable.IS_SIGNED == 1){
            swingGooglePlayMarketUpdateModule.doCheckUpdate();
        }
    }

    /**
     * 키입력에 대한 부분 처리
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 유저의 로그인, 로그아웃후 언제든지 실행할수 있도록 함수를 만들었다.
     */
    @Override
    public void onUserRefresh() {
        super.onUserRefresh();
        // Each refresh, including the one at the end of onCreate, asks the server for the
        // notification count and updates the badge button.
        getNotificationCount();
    }

    /**
     * 특정 URL로 접속 요청이 들어 왔을때의 Event
     * @param url
     */
    @Override
    public void loadUrl(String url) {
        // Loads into the main web view whatever sub web view is showing.
        mCkWebViewControl.getMainWebView().load(url, null);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Activity 제거될때 실행되는 부분, 메모리 Clear를 위한 부분
     */
    @Override
    protected void onDestroy() {
        //Activity 종료시 모든 view를 unset 하기 위한 부분
        SwingUtils.recursiveRecycle(getWindow().getDecorView());
        // The decor view's tree is recycled before super.onDestroy, while the window and its views
        // are still reachable.
        System.gc();
        super.onDestroy();
    }


    /**
     * 어플리케이션이 중지되었다가 다시 live 상태 일때 실행되는 부분
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * support v4를 사용함으로 top View 하나만 가져오는 기능을 만들게 되었다.
     * @return
     */
    protected Fragment getTopStackFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Returns the last non-null entry in list order, the one added last, or null when there is
        // none.
        List<Fragment> fragmentList = fragmentManager.getFragments();

        // A null list from the fragment manager is treated as empty, so the method returns null.
        if (fragmentList != null){
            for (int i = fragmentList.size() - 1; i >= 0; i--){
                if(fragmentList.get(i) != null) return fragmentList.get(i);
            }
        }
        return null;
    }

    /**
     * 해당 프레그먼트를 가져와서 화면에 세팅할 부분이 있으면 세팅한다.
     */
    public void setLayoutItem(){
        // Each of these fields must be assigned here before onCreate sets listeners on them or
        // setWebViewSetting loads a page.
        navigationLayout = (RelativeLayout) findViewById(R.id.navi_layout);

        webViewBackButton = (RelativeLayout) findViewById(R.id.before_webview_area);
        webViewNextButton = (RelativeLayout) findViewById(R.id.next_webview_area);
        webViewBackImage = (ImageView) findViewById(R.id.before_webview_navi_button);
        webViewNextImage = (ImageView) findViewById(R.id.next_webview_navi_button);

        navigationLayout = (RelativeLayout) findViewById(R.id.navi_layout);
        navigationHomeButton = (Button) findViewById(R.id.navi_webview_home);
        navigationNotificationButton = (Button) findViewById(R.id.navi_notify_button);
        navigationConfigButton = (ImageButton) findViewById(R.id.navi_config_button);

        mCkWebViewControl = (SwingCkWebViewControl)findViewById(R.id.main_ckwebview_control);
        // The control is initialized before the JavaScript interface is added and before any page
        // loads.
        mCkWebViewControl.init(this);
        // Page scripts reach the SwingCkJavascriptModule under the name
        // "SwingJavascriptInterface".
        mCkWebViewControl.addJavascriptInterface(new SwingCkJavascriptModule(this), "SwingJavascriptInterface");
        // The main web view's cache is cleared, including disk files, each time the activity is
        // created.
        mCkWebViewControl.getMainWebView().clearCache(true);
    }

    /**
     * 웹뷰 설정 및 리스너 부분
     * @param initUrl
     */
    public void setWebViewSetting(String initUrl){

        // Hardware acceleration is requested only on Honeycomb or later, where the window flag
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // A null initUrl, meaning no usable launching link, falls back to the shop home URL.
        if (initUrl == null) {
            mCkWebViewControl.getMainWebView().load(SwingSingleton.getInstance().getShopData().getUrl(), null);
        }else{
            mCkWebViewControl.getMainWebView().load(initUrl, null);
        }

        mCkWebViewControl.getMainWebView().setOnTouchListener(new SwingWebViewTouchListener(this){
            @Override
            public boolean onTouch(int x, int y, MotionEvent event) {
                // Returning false leaves every touch to the web view's own handling.
                return false;
            }

            @Override
            public void onDoubleClick(String image) {
                // The image browser opens only while the singleton flag is set. The flag is
                // cleared right after the launch, so a further double-click does nothing until
                // something sets the flag again.
                if(SwingSingleton.getInstance().isShowImageBrowser()) {
                    Intent imageBrowserIntent = new Intent(MainCkActivity.this, ImageBrowserActivity.class);
                    imageBrowserIntent.putExtra("img_resource", image);
                    startActivity(imageBrowserIntent);
                    SwingSingleton.getInstance().setShowImageBrowser(false);

                }
            }

            @Override
            public void onLongClick(String image) {

            }
        });
    }


    /**
     * 알림 정보를 네트워크에서 가지고 올수 있는 부분
     */
    @Override
    public void getNotificationCount(){
        NotificationClient.getNotificationCount(this, new NotificationClientResponseHandler(){
            @Override
            public void onSuccess(int statusCode, final String resultStr){
                // The badge text is set on the UI thread, because Android views may be changed
                // only from that thread.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        // Results longer than two characters are shown as "N". For example, "125"
                        // shows "N", while "12" or "7" is shown as it is.
                        if (resultStr.length() > 2){
                            navigationNotificationButton.setText("N");
                        }else{
                            navigationNotificationButton.setText(resultStr);
                        }
                    }
                });
            }
        });
    }

    /**
     * 프레그먼트 추가시 동작
     * @param newFragment
     * @param fragmentTag
     */
    public void slidingFragmentAdd(Fragment newFragment, String fragmentTag){

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The fragment is placed in the main_notification_layout container.
        FrameLayout slidingView = (FrameLayout)findViewById(R.id.main_notification_layout);
        // The animations are set before the add, as they apply only to operations added after them.
        fragmentTransaction.setCustomAnimations(R.anim.slide_down_object_animator, R.anim.slide_up_object_animator, R.anim.slide_down_object_animator, R.anim.slide_up_object_animator);
        fragmentTransaction.add(slidingView.getId(), newFragment, fragmentTag);

        // Adding the transaction to the back stack lets slidingFragmentRemove and the back key
        // reverse the add with the reverse animations.
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.show(newFragment);
        fragmentTransaction.commit();
    }

    /**
     * 프레그먼트 삭제시 동작
     */
    public void slidingFragmentRemove(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops only the most recent back stack entry, which is the notification fragment when
        // slidingFragmentAdd was the last transaction.
        fragmentManager.popBackStack();
    }


    /**
     * 웹뷰가 변경될때 사용하게 되는 함수입니다.
     * @param webview
     */
    @Override
    public void webViewChange(View webview) {
        // The cast assumes the caller passes a SwingCkWebView. Any exception from it or from the
        // history lookups is swallowed, and the icons stay as they were.
        SwingCkWebView ckWebView = (SwingCkWebView)webview;
        try {
            // Each arrow shows the enabled icon when its direction has history, and the disabled
            // icon otherwise.
            if (ckWebView.getNavigationHistory().canGoBack()) {
                webViewBackImage.setBackgroundResource(R.drawable.ico_webview_back);
            } else {
                webViewBackImage.setBackgroundResource(R.drawable.ico_webview_disable_back);
            }
            if (ckWebView.getNavigationHistory().canGoForward()) {
                webViewNextImage.setBackgroundResource(R.drawable.ico_webview_next);
            } else {
                webViewNextImage.setBackgroundResource(R.drawable.ico_webview_disable_next);
            }
        }catch(Exception e){}
    }

    /**
     * 웹 페이지 내부에서 파일 첨부 이미지 등을 받을수 있는 부분이다.
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A result is forwarded to the current web view only when the control holds a pending file
        // path callback; with no current web view, nothing is done.
        if (mCkWebViewControl.getCurrentWebView() != null) {
            mFilePathCallback = mCkWebViewControl.getFilePathCallback();

            if (mFilePathCallback != null) {
                mCkWebViewControl.getCurrentWebView().onActivityResult(requestCode, resultCode, intent);
            }

            mFilePathCallback = null;
        }

    }
}
