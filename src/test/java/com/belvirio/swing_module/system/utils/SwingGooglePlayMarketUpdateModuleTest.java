package com.belvirio.swing_module.system.utils;

import static com.belvirio.swing_module.SwingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.system.resource.SwingVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SwingGooglePlayMarketUpdateModuleTest {
    private static final String PACKAGE = "com.belvirio.swing_module";

    @Before
    public void setUp() throws Exception {
        reset();
        storeStartPreferences();
        server.addNotification(USER_ID, "MSG", "m", null, null);
        SwingVariable.IS_SIGNED = 1;
    }

    @Test
    public void newerVersionOffersMarketPageOrLater() throws Exception {
        server.setLatestVersion(PACKAGE, "1.1");

        Activity activity = Robolectric.buildActivity(MainCkActivity.class).setup().get();
        AlertDialog dialog = waitForUpdateDialog();
        assertEquals(activity.getString(R.string.come_out_new_version), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + PACKAGE, market.getDataString());

        activity = Robolectric.buildActivity(MainCkActivity.class).setup().get();
        dialog = waitForUpdateDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onlyANewerVersionOfASignedAppIsOffered() throws Exception {
        for (String version : new String[]{"1.0", "0.9"}) {
            server.setLatestVersion(PACKAGE, version);
            startAndWaitForNotifyCount();
            assertNull(version, ShadowAlertDialog.getLatestAlertDialog());
        }
        SwingVariable.IS_SIGNED = 0;
        server.setLatestVersion(PACKAGE, "1.1");
        startAndWaitForNotifyCount();
        assertNull("unsigned", ShadowAlertDialog.getLatestAlertDialog());

        SwingVariable.IS_SIGNED = 1;
        server.setLatestVersion(PACKAGE, "1.0.1");
        Robolectric.buildActivity(MainCkActivity.class).setup();
        waitForUpdateDialog();
    }

    /** The count request is sent after the version request, so the answer to that has come by then. */
    private static void startAndWaitForNotifyCount() throws Exception {
        Activity activity = Robolectric.buildActivity(MainCkActivity.class).setup().get();
        waitFor(() -> "1".equals(((Button) activity.findViewById(R.id.navi_notify_button)).getText().toString()));
    }

    private static AlertDialog waitForUpdateDialog() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
