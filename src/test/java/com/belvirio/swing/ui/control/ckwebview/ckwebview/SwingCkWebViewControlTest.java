/*
 * Robolectric tests drive the SwingCkWebViewControl inside a MainCkActivity through the
 * WebChromeClient that the control installs on its main WebView. Each test calls the callbacks a
 * page would trigger and then checks what the control shows. setUp builds the activity only after
 * the statics are reset and the start preferences are stored, so each activity starts from the
 * same data. The popup test follows onCreateWindow through to the close button. The file chooser
 * test follows onShowFileChooser through the started picker and the activity result back to the
 * page's callback.
 */
package com.belvirio.swing.ui.control.ckwebview.ckwebview;

import static com.belvirio.swing_module.SwingTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.main.MainCkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwingCkWebViewControlTest {
    private MainCkActivity activity;
    private SwingCkWebViewControl control;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        // reset runs first because it calls server.reset(). The user that storeStartPreferences
        // adds then lands on the freshly reset server.
        reset();
        storeStartPreferences();
        activity = Robolectric.buildActivity(MainCkActivity.class).setup().get();
        control = (SwingCkWebViewControl) activity.findViewById(R.id.main_ckwebview_control);
        // The main WebView is kept so the tests can compare it with getCurrentWebView, which
        // switches to the popup while one is open.
        web = control.getMainWebView();
    }

    @Test
    public void windowRequestOpensPopupWithInterfacesThatItsCloseButtonCloses() {
        // With no popup open, closeSubWebView returns false. The same check at the end shows that
        // the close button left nothing to close.
        assertFalse(control.closeSubWebView());
        // The transport travels as the Message's obj. The client hands the new WebView back
        // through it, and the main-looper Handler gives the message a target.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);

        // The arguments are isDialog false and isUserGesture true. Returning true tells the
        // WebView that a window was created.
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, message));

        WebView popup = control.getCurrentWebView();
        assertNotSame(web, popup);
        assertSame(popup, transport.getWebView());
        assertEquals(View.VISIBLE, control.findViewById(R.id.swing_webview_popup_layout).getVisibility());
        // The popup must carry the very same bridge object as the main WebView, not a copy, so
        // page scripts in either window reach one interface.
        Object bridge = shadowOf(web).getJavascriptInterface("SwingJavascriptInterface");
        assertNotNull(bridge);
        assertSame(bridge, shadowOf(popup).getJavascriptInterface("SwingJavascriptInterface"));

        // Clicking the close button must restore the main WebView as current and hide the popup
        // layout.
        control.findViewById(R.id.swing_webview_popup_close_button).performClick();
        assertSame(web, control.getCurrentWebView());
        assertEquals(View.GONE, control.findViewById(R.id.swing_webview_popup_layout).getVisibility());
        assertFalse(control.closeSubWebView());
    }

    @Test
    public void fileChooserStartsPickerAndHandsThePickedFileToThePage() {
        List<Uri[]> picked = new ArrayList<>();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        Uri file = Uri.parse("content://media/external/images/1");

        // picked::add serves as the ValueCallback. Every delivery appends one entry, so
        // picked.size() counts how many times the page was answered.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::add, params));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent is a wrapper, and its EXTRA_INTENT holds the GET_CONTENT request that
        // is actually checked.
        Intent picker = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // receiveResult replays onActivityResult with the chosen Uri. Idling the main looper then
        // runs any work posted before the callback is checked.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.size());
        assertArrayEquals(new Uri[]{file}, picked.get(0));

        // The second request is cancelled. The callback must still be called, here with null, or
        // the WebView would not send a later chooser request.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::add, params);
        started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, picked.size());
        assertNull(picked.get(1));
    }
}
