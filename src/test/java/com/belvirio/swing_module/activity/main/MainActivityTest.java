/*
 * Tests MainActivity hosting SwingWebViewControl. They check what start loads from preferences, a
 * link or a url extra, the arrow buttons and their icons, the home button, and the back-press
 * order. start builds a fresh activity for the given intent, then pushes two history entries so
 * back and forward have targets. Several tests poll with waitFor for results that arrive later,
 * such as the server's route log or a fragment being added.
 */
package com.belvirio.swing_module.activity.main;

import static com.belvirio.swing_module.SwingTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.belvirio.swing.ui.control.webview.SwingWebViewControl;
import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.common.CommonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private String shop;
    private MainActivity activity;
    private SwingWebViewControl control;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        reset();
        storeStartPreferences();
        shop = server.baseUrl() + "/shop";
    }

    private void start(Intent intent) {
        // Each call builds a new activity and replaces the fields, so a single test can start
        // several times.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        control = (SwingWebViewControl) activity.findViewById(R.id.main_webview_control);
        web = control.getMainWebView();
        // The history is pushed after setup, so the page loaded at start is not part of it. The
        // current entry is shop/item.
        shadowOf(web).pushEntryToHistory(shop);
        shadowOf(web).pushEntryToHistory(shop + "/item");
    }

    private int icon(int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void startLoadsShopUrlAndLogsEachPageStart() throws Exception {
        start(null);
        // With no intent, the shop URL from the preferences is loaded.
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());

        // The page start is logged on the server with the URL, and the user agent sent with it
        // ends in /WEB.
        shadowOf(web).getWebViewClient().onPageStarted(web, shop + "/item", null);

        waitFor(() -> server.routeLogUrls().contains(shop + "/item"));
        assertTrue(server.lastRouteLogUserAgent().endsWith("/WEB"));
    }

    @Test
    public void arrowsNavigateTheHistoryAndTheirIconsFollow() {
        start(null);
        // Back reaches shop, the first entry, so the back icon shows disabled and next enabled.
        // Next returns to shop/item and reverses both icons.
        activity.findViewById(R.id.before_webview_navi_button).performClick();
        assertEquals(shop, web.getUrl());
        assertEquals(R.drawable.ico_webview_disable_back, icon(R.id.before_webview_navi_button));
        assertEquals(R.drawable.ico_webview_next, icon(R.id.next_webview_navi_button));

        activity.findViewById(R.id.next_webview_navi_button).performClick();
        assertEquals(shop + "/item", web.getUrl());
        assertEquals(R.drawable.ico_webview_back, icon(R.id.before_webview_navi_button));
        assertEquals(R.drawable.ico_webview_disable_next, icon(R.id.next_webview_navi_button));
    }

    @Test
    public void homeClosesPopupLoadsShopUrlAndClearsHistory() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(shop + "/item")));
        // Opens a popup as a page would. Creating it does not change the last URL loaded into the
        // main WebView, which is still the incoming link.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, web.new WebViewTransport());
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, message);
        assertEquals(shop + "/item", shadowOf(web).getLastLoadedUrl());

        // Home closes the popup, loads the shop URL and clears the history, so the earlier back
        // entry is gone.
        activity.findViewById(R.id.navi_webview_home).performClick();

        assertSame(web, control.getCurrentWebView());
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
        assertFalse(web.canGoBack());
    }

    @Test
    public void startLoadsOnlyLinksAndUrlExtrasOfTheShopHost() {
        // Four starts in turn: a file URL is ignored even though its path contains "http", another
        // host is ignored both as a link and as a url extra, and a shop-host url extra is loaded.
        // Each ignored input falls back to the shop URL.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/http.html")));
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://other.example/item")));
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
        start(new Intent().putExtra("url", "http://other.example/item"));
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
        start(new Intent().putExtra("url", shop + "/sale"));
        assertEquals(shop + "/sale", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backPressClosesThePanelThenGoesBack() throws Exception {
        start(null);
        activity.findViewById(R.id.navi_notify_button).performClick();
        // The notification panel fragment is added later, so the test polls for its tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(CommonActivity.FRAGMENT_NOTIFICATION_TAG) != null);

        // The first back press only removes the panel, leaving the page at shop/item. The second
        // goes back to shop.
        activity.onBackPressed();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(CommonActivity.FRAGMENT_NOTIFICATION_TAG) == null);
        assertEquals(shop + "/item", web.getUrl());

        activity.onBackPressed();
        assertEquals(shop, web.getUrl());
    }
}
