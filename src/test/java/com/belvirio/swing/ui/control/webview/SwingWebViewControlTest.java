/*
 * Tests for SwingWebViewControl inside MainActivity cover the toolbox buttons, popup windows, the
 * progress bar, fullscreen custom views and the back/next arrow icons. setUp pushes two entries
 * into the shadow WebView's history, so back and forward have somewhere to go without any real
 * page loading. Tests act either through the control's WebChromeClient and WebViewClient callbacks
 * or by clicking views found by id. They then read the result from the shadow WebView, the
 * control's views, or the intents the activity started.
 */
package com.belvirio.swing.ui.control.webview;

import static com.belvirio.swing_module.SwingTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwingWebViewControlTest {
    private MainActivity activity;
    private SwingWebViewControl control;
    private WebView web;
    private String shop;

    @Before
    public void setUp() throws Exception {
        reset();
        storeStartPreferences();
        // With a base URL B, shop is B + "/shop", the same value storeStartPreferences writes as
        // shop_url.
        shop = server.baseUrl() + "/shop";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        control = (SwingWebViewControl) activity.findViewById(R.id.main_webview_control);
        web = control.getMainWebView();
        // After the two pushes the current entry is shop/item, with one entry behind it and none
        // ahead.
        shadowOf(web).pushEntryToHistory(shop);
        shadowOf(web).pushEntryToHistory(shop + "/item");
    }

    /**
     * Opens a popup as a page would and asserts that the WebView handed back through the transport
     * is the one the control now treats as current.
     */
    private WebView openPopup() {
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, message));
        assertSame(control.getCurrentWebView(), transport.getWebView());
        return transport.getWebView();
    }

    private void click(int id) {
        control.findViewById(id).performClick();
    }

    @Test
    public void toolboxNavigatesRefreshesSharesAndGoesHomeOnlyToHttpHome() {
        // Back moves from shop/item to shop, and next moves back to shop/item. Refresh is counted
        // once by the shadow's reload counter.
        click(R.id.webcontrol_navi_backbutton_area);
        assertEquals(shop, web.getUrl());
        click(R.id.webcontrol_navi_nextbutton_area);
        assertEquals(shop + "/item", web.getUrl());
        click(R.id.webcontrol_navi_refreshbutton_area);
        assertEquals(1, shadowOf(web).getReloadInvocations());

        click(R.id.webcontrol_navi_homebutton_area);
        // With a non-http home, clicking home hides the home view and does not load the ftp
        // address, so the last loaded URL is still the shop URL.
        control.setToolBoxControl(true, "ftp://shop.example/");
        click(R.id.webcontrol_navi_homebutton_area);
        assertEquals(View.GONE, control.findViewById(R.id.webcontrol_navi_webview_home).getVisibility());
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
        // With an http home, the home view shows again and the click loads shop/home.
        control.setToolBoxControl(true, shop + "/home");
        click(R.id.webcontrol_navi_homebutton_area);
        assertEquals(View.VISIBLE, control.findViewById(R.id.webcontrol_navi_webview_home).getVisibility());
        assertEquals(shop + "/home", shadowOf(web).getLastLoadedUrl());

        // A popup is open on shop/popup, yet the shared text is shop/home, the page of the main
        // WebView.
        openPopup().loadUrl(shop + "/popup");
        click(R.id.webcontrol_navi_extmenubutton_area);
        // The share is sent as ACTION_CHOOSER, which wraps the actual send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(shop + "/home", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void windowRequestOpensPopupWithInterfacesAndItsCloseButtonClosesIt() {
        WebView popup = openPopup();

        assertNotSame(web, popup);
        assertEquals(View.VISIBLE, control.findViewById(R.id.swing_webview_popup_layout).getVisibility());
        Object bridge = shadowOf(web).getJavascriptInterface("SwingJavascriptInterface");
        assertNotNull(bridge);
        assertSame(bridge, shadowOf(popup).getJavascriptInterface("SwingJavascriptInterface"));
        // The popup gets the control's own chrome client, so its callbacks, such as progress and
        // nested windows, go through the same control.
        assertSame(control.getSwingWebChromeClient(), shadowOf(popup).getWebChromeClient());

        click(R.id.swing_webview_popup_close_button);
        assertEquals(View.GONE, control.findViewById(R.id.swing_webview_popup_layout).getVisibility());
        assertSame(web, control.getCurrentWebView());
    }

    @Test
    public void progressBarShowsBelowHundredAndHidesAtHundred() {
        View bar = control.findViewById(R.id.swing_web_view_loading_progressbar);
        // Progress 100 is sent first and then 40, so both directions are seen: the bar is hidden
        // at 100 and shown below it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void fullscreenViewShowsAndHidesAndRefusesASecond() {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View video = new View(activity);
        // hidden[0] records the first view's hide callback, and hidden[1] records the second
        // view's.
        boolean[] hidden = new boolean[2];

        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // The custom view sits inside a container attached to the decor view, which is why the
        // check goes to the parent's parent. The web view is made INVISIBLE meanwhile.
        assertSame(activity.getWindow().getDecorView(), video.getParent().getParent());
        assertEquals(View.INVISIBLE, web.getVisibility());
        // A second request while one view is shown is refused by calling its callback at once. The
        // first view stays up, with its callback not yet called.
        chrome.onShowCustomView(new View(activity), () -> hidden[1] = true);
        assertTrue(hidden[1]);
        assertFalse(hidden[0]);

        // Hiding calls the first view's callback, detaches the container from the decor view while
        // the video stays inside it, and shows the WebView again.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(video.getParent().getParent());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void arrowIconsFollowTheHistoryWhenAPageFinishes() {
        // At shop/item there is history behind but none ahead, so back shows enabled and next
        // disabled. After goBack to shop the two are reversed.
        shadowOf(web).getWebViewClient().onPageFinished(web, shop + "/item");
        assertEquals(R.drawable.ico_webview_back, icon(R.id.webcontrol_before_webview_navi_button));
        assertEquals(R.drawable.ico_webview_disable_next, icon(R.id.webcontrol_next_webview_navi_button));

        web.goBack();
        shadowOf(web).getWebViewClient().onPageFinished(web, shop);
        assertEquals(R.drawable.ico_webview_disable_back, icon(R.id.webcontrol_before_webview_navi_button));
        assertEquals(R.drawable.ico_webview_next, icon(R.id.webcontrol_next_webview_navi_button));
    }

    /**
     * Returns the drawable resource id that the shadow recorded for the view's background, so
     * icons are compared by resource id.
     */
    private int icon(int id) {
        return shadowOf(control.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
