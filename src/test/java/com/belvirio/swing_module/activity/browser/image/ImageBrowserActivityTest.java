/*
 * Checks that double-tapping an image in the app's web views reports its URL, and that
 * ImageBrowserActivity opens only once until the browser is left. doubleTap makes the shadow
 * WebView's hit test report an image at the server URL, then dispatches a five-event gesture. The
 * activity overload also asserts that exactly one screen was started. The first test checks
 * SwingWebViewTouchListener on its own; the others check MainCkActivity and MainActivity, which
 * re-arm after the browser's back button or a back press.
 */
package com.belvirio.swing_module.activity.browser.image;

import static com.belvirio.swing_module.SwingTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.belvirio.swing.ui.control.ckwebview.ckwebview.SwingCkWebViewControl;
import com.belvirio.swing.ui.control.webview.SwingWebViewControl;
import com.belvirio.swing.ui.control.webview.SwingWebViewTouchListener;
import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.main.MainActivity;
import com.belvirio.swing_module.activity.main.MainCkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {
    private String image;

    @Before
    public void setUp() throws Exception {
        reset();
        storeStartPreferences();
        // The image URL under the server that the hit test reports, e.g. B + "/image/x.png" for a
        // base URL B.
        image = server.baseUrl() + "/image/x.png";
    }

    /** Double-taps the page's image and returns the screen started by it, or null. */
    private Intent doubleTap(Activity activity, WebView web) {
        doubleTap(web);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A second started activity must be absent, so one gesture never opens two screens.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return started;
    }

    /** Double-taps the page's image; its second tap moves. */
    private void doubleTap(WebView web) {
        // The shadow answers every hit test as an IMAGE_TYPE at the image URL, which is where the
        // listener takes the extra it reports.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        // The gesture is DOWN, UP, DOWN, MOVE, UP, all at point (50,50), with event i at i*60 ms:
        // the first tap at 0 and 60 ms, the second DOWN at 120 ms, the MOVE at 180 ms and the last
        // UP at 240 ms.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            web.dispatchTouchEvent(MotionEvent.obtain(i * 60, i * 60, actions[i], 50, 50, 0));
        }
    }

    @Test
    public void doubleTapReportsItsImageOncePerGesture() {
        WebView web = new WebView(RuntimeEnvironment.getApplication());
        final List<String> images = new ArrayList<>();
        web.setOnTouchListener(new SwingWebViewTouchListener(RuntimeEnvironment.getApplication()) {
            // onTouch returns false, and the long-click callback does nothing. Only double clicks
            // are recorded.
            public boolean onTouch(int x, int y, MotionEvent event) { return false; }
            public void onDoubleClick(String extra) { images.add(extra); }
            public void onLongClick(String extra) { }
        });

        doubleTap(web);

        // Exactly one entry is expected: the whole five-event gesture reports the image once.
        assertEquals(Collections.singletonList(image), images);
    }

    @Test
    public void doubleTappedImageOpensOnceUntilBackButtonReArms() {
        MainCkActivity main = Robolectric.buildActivity(MainCkActivity.class).setup().get();
        WebView web = ((SwingCkWebViewControl) main.findViewById(R.id.main_ckwebview_control)).getMainWebView();

        Intent opened = doubleTap(main, web);
        assertEquals(ImageBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(image, opened.getStringExtra("img_resource"));
        // A second double-tap while the browser counts as open starts nothing.
        assertNull(doubleTap(main, web));

        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, opened).setup().get();
        // The browser's back button finishes it, and after that a double-tap on the main page
        // opens the browser again.
        browser.findViewById(R.id.navi_back_button).performClick();
        assertTrue(browser.isFinishing());
        assertNotNull(doubleTap(main, web));
    }

    @Test
    public void webViewControlOpensImageOnceUntilBackPressReArms() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = ((SwingWebViewControl) main.findViewById(R.id.main_webview_control)).getMainWebView();

        Intent opened = doubleTap(main, web);
        assertEquals(image, opened.getStringExtra("img_resource"));
        assertNull(doubleTap(main, web));

        // In MainActivity it is the browser's onBackPressed that re-arms the double-tap.
        Robolectric.buildActivity(ImageBrowserActivity.class, opened).setup().get().onBackPressed();
        assertNotNull(doubleTap(main, web));
    }
}
