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
import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.main.MainActivity;
import com.belvirio.swing_module.activity.main.MainCkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {
    private String image;

    @Before
    public void setUp() throws Exception {
        reset();
        storeStartPreferences();
        image = server.baseUrl() + "/image/x.png";
    }

    /** Double-taps the page's image and returns the screen started by it, or null. */
    private Intent doubleTap(Activity activity, WebView web) {
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            web.dispatchTouchEvent(MotionEvent.obtain(i * 60, i * 60, actions[i], 50, 50, 0));
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        return started;
    }

    @Test
    public void doubleTappedImageOpensOnceUntilBackButtonReArms() {
        MainCkActivity main = Robolectric.buildActivity(MainCkActivity.class).setup().get();
        WebView web = ((SwingCkWebViewControl) main.findViewById(R.id.main_ckwebview_control)).getMainWebView();

        Intent opened = doubleTap(main, web);
        assertEquals(ImageBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(image, opened.getStringExtra("img_resource"));
        assertNull(doubleTap(main, web));

        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, opened).setup().get();
        browser.findViewById(R.id.navi_back_button).performClick();
        assertTrue(browser.isFinishing());
        assertNotNull(doubleTap(main, web));
    }

    @Test
    public void webViewControlOpensImageOnceWithItsOwnFlag() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = ((SwingWebViewControl) main.findViewById(R.id.main_webview_control)).getMainWebView();

        assertEquals(image, doubleTap(main, web).getStringExtra("img_resource"));
        assertNull(doubleTap(main, web));
    }
}
