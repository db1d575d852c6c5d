/*
 * Tests MainCkActivity hosting SwingCkWebViewControl. They check what start loads, falling back to
 * the splash when the preferences are empty, the arrow areas and icons, home, back-press order
 * with a popup, and the config dialog's push switch. The helpers start a fresh activity from an
 * optional ACTION_VIEW link, return its control, or return the URL its main WebView loaded last.
 * setUp keeps the stored preferences so a test can change them before it starts the activity.
 */
package com.belvirio.swing_module.activity.main;

import static com.belvirio.swing_module.SwingTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.belvirio.swing.ui.control.ckwebview.ckwebview.SwingCkWebViewControl;
import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.splash.SplashActivity;
import com.belvirio.swing_module.system.control.dialog.ConfigDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainCkActivityTest {
    private SharedPreferences preferences;
    private String shop;

    @Before
    public void setUp() throws Exception {
        reset();
        preferences = storeStartPreferences();
        shop = server.baseUrl() + "/shop";
    }

    private static MainCkActivity start(String link) {
        Intent intent = link == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // A null link passes a null intent, so the activity starts as if launched without data.
        return Robolectric.buildActivity(MainCkActivity.class, intent).setup().get();
    }

    private static SwingCkWebViewControl control(MainCkActivity activity) {
        return (SwingCkWebViewControl) activity.findViewById(R.id.main_ckwebview_control);
    }

    private static String loaded(String link) {
        // Starts a new activity for the link and returns what its main WebView loaded last.
        return shadowOf(control(start(link)).getMainWebView()).getLastLoadedUrl();
    }

    private static int icon(MainCkActivity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void startLoadsShopUrlOrAnIncomingLinkOfTheShopHost() {
        assertEquals(shop, loaded(null));
        // A link on the server's host is loaded as given even outside /shop, e.g. B + "/item?id=7"
        // for a base URL B. A link on another host falls back to the shop URL.
        assertEquals(server.baseUrl() + "/item?id=7", loaded(server.baseUrl() + "/item?id=7"));
        assertEquals(shop, loaded("http://other.example/item"));
    }

    @Test
    public void emptyPreferencesStartSplashActivity() {
        // With every preference cleared, the activity starts SplashActivity instead of showing the
        // shop.
        preferences.edit().clear().commit();

        Intent next = shadowOf(start(null)).getNextStartedActivity();

        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void arrowsNavigateTheHistoryAndTheirIconsFollow() {
        MainCkActivity activity = start(null);
        WebView web = control(activity).getMainWebView();
        // History is pushed after start, leaving shop/item current with shop behind it.
        shadowOf(web).pushEntryToHistory(shop);
        shadowOf(web).pushEntryToHistory(shop + "/item");

        // The clicks go to the wider area views, while the icons are read from the button views
        // inside them.
        activity.findViewById(R.id.before_webview_area).performClick();
        assertEquals(shop, web.getUrl());
        assertEquals(R.drawable.ico_webview_disable_back, icon(activity, R.id.before_webview_navi_button));
        assertEquals(R.drawable.ico_webview_next, icon(activity, R.id.next_webview_navi_button));

        activity.findViewById(R.id.next_webview_area).performClick();
        assertEquals(shop + "/item", web.getUrl());
        assertEquals(R.drawable.ico_webview_back, icon(activity, R.id.before_webview_navi_button));
        assertEquals(R.drawable.ico_webview_disable_next, icon(activity, R.id.next_webview_navi_button));
    }

    @Test
    public void homeLoadsShopUrlAndClearsHistory() {
        MainCkActivity activity = start(server.baseUrl() + "/item");
        WebView web = control(activity).getMainWebView();
        // Two entries are pushed so there is history behind cart. Home must load the shop URL and
        // leave nothing to go back to.
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "/item");
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "/cart");

        activity.findViewById(R.id.navi_webview_home).performClick();

        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
        assertFalse(web.canGoBack());
    }

    @Test
    public void backPressClosesPopupFirstThenFinishes() {
        MainCkActivity activity = start(null);
        SwingCkWebViewControl control = control(activity);
        WebView web = control.getMainWebView();
        // Opens a popup as a page would, so the control's current WebView is no longer the main
        // one.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, web.new WebViewTransport());
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, message);
        assertNotSame(web, control.getCurrentWebView());

        // The first back press only closes the popup. With no popup open and no history pushed,
        // the second back press finishes the activity.
        activity.onBackPressed();
        assertSame(web, control.getCurrentWebView());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsButtonOpensConfigDialogWhosePushSwitchIsKept() {
        // push is stored as false before start, so the dialog's checkbox starts unchecked.
        preferences.edit().putBoolean("push", false).commit();
        MainCkActivity activity = start(null);

        activity.findViewById(R.id.navi_config_button).performClick();
        ConfigDialog dialog = (ConfigDialog) ShadowDialog.getLatestDialog();
        CheckBox push = (CheckBox) dialog.findViewById(R.id.push_checkbox);
        assertFalse(push.isChecked());
        // The box is toggled and the dialog dismissed. The next click builds a new dialog whose
        // box is checked, so the toggle outlived the first dialog.
        push.performClick();
        dialog.dismiss();

        activity.findViewById(R.id.navi_config_button).performClick();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.push_checkbox)).isChecked());
    }
}
