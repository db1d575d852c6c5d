/*
 * Starts the server, launches SplashActivity and polls until the screen shows a dialog with
 * content text, a toast, or a started activity, then prints which one. Nothing is asserted, so the
 * run fails only on an exception.
 */
package com.belvirio.swing_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belvirio.swing.server.SwingServer;
import com.belvirio.swing_module.activity.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start example (README): the stand-in server runs, the host launches the manifest's
 * launcher, SplashActivity, and this prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The server is started before the splash so it is already running when the splash starts.
        SwingServer.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls for up to 15 seconds. Each round idles the main looper so posted work runs, then
        // checks in order for a dialog, a toast and a started activity.
        long deadline = System.currentTimeMillis() + 15000;
        String shown = null;
        while (shown == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getNextStartedActivity removes the intent it returns. If a dialog or toast wins the
            // same round, that intent is dropped.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_content_textview) != null) {
                shown = "dialog: " + ((TextView) dialog.findViewById(R.id.dialog_content_textview)).getText();
            } else if (ShadowToast.getTextOfLatestToast() != null) {
                shown = "toast: " + ShadowToast.getTextOfLatestToast();
            } else if (started != null) {
                shown = "started: " + started.getComponent().getClassName();
            } else {
                // When nothing has shown yet, a 20 ms pause lets work on other threads move on
                // before the next round.
                Thread.sleep(20);
            }
        }
        System.out.println("SplashActivity shows " + (shown == null ? "nothing" : shown));
    }
}
