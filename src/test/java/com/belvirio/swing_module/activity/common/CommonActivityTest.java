/*
 * Tests the push handling shared by the main screens and the sending of the device registration
 * id. A push intent carries board_type plus extras. For MSG the notification is marked read on the
 * server and MessageActivity starts with the message. For IMG the link_url is loaded into the web
 * view. The registration tests cover two starts: one with a stored registration id, which is then
 * sent to the server, and one without, which starts a REGISTER request. setUp only resets, so each
 * test stores the start preferences when it needs them.
 */
package com.belvirio.swing_module.activity.common;

import static com.belvirio.swing_module.SwingTestSupport.USER_ID;
import static com.belvirio.swing_module.SwingTestSupport.reset;
import static com.belvirio.swing_module.SwingTestSupport.server;
import static com.belvirio.swing_module.SwingTestSupport.storeStartPreferences;
import static com.belvirio.swing_module.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvirio.swing.ui.control.ckwebview.ckwebview.SwingCkWebViewControl;
import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.activity.message.MessageActivity;
import com.belvirio.swing_module.system.gcm.GCMIntentService;
import com.belvirio.swing_module.system.gcm.MyBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void messagePushIsMarkedReadAndShownOnTheMessageScreen() throws Exception {
        storeStartPreferences();
        // The server returns the notification's id, and the push carries it as a string in
        // notify_id.
        final int id = server.addNotification(USER_ID, "MSG", "hello", null, null);
        Intent push = new Intent(app, MainCkActivity.class)
                .putExtra("board_type", "MSG").putExtra("message", "hello").putExtra("notify_id", String.valueOf(id));

        MainCkActivity activity = Robolectric.buildActivity(MainCkActivity.class, push).setup().get();

        // The read flag changes on the server after the activity has started, so the test polls
        // for it.
        waitFor(() -> server.notifications(USER_ID).get(0).read);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
        // The message screen puts its text into the first child of the content view.
        ViewGroup content = message.findViewById(android.R.id.content);
        assertEquals("hello", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void imagePushOnNewIntentLoadsItsLink() {
        storeStartPreferences();
        ActivityController<MainCkActivity> controller = Robolectric.buildActivity(MainCkActivity.class).setup();

        // newIntent delivers the push to the running activity, so this goes through onNewIntent
        // rather than a fresh onCreate.
        controller.newIntent(new Intent(app, MainCkActivity.class)
                .putExtra("board_type", "IMG").putExtra("link_url", server.baseUrl() + "/shop/sale"));

        SwingCkWebViewControl control = controller.get().findViewById(R.id.main_ckwebview_control);
        assertEquals(server.baseUrl() + "/shop/sale", shadowOf(control.getMainWebView()).getLastLoadedUrl());
    }

    @Test
    public void startSendsStoredRegistrationIdToServer() throws Exception {
        // MyBroadcastReceiver handles the registration broadcast by starting GCMIntentService.
        // That service intent is read from the app's started services and run with startCommand.
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-1");
        new MyBroadcastReceiver().onReceive(app, registration);
        final GCMIntentService service = Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // Waits until the service has stopped itself, which means it has finished handling the
        // registration.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        storeStartPreferences();

        Robolectric.buildActivity(MainCkActivity.class).setup();

        // The server gets the token some time after start, so the test polls for the user's device
        // token.
        waitFor(() -> "token-1".equals(server.deviceToken(USER_ID)));
        // No further service is started: with a registration id stored, start does not ask to
        // register.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void startWithoutRegistrationIdAsksThePushServiceToRegister() {
        storeStartPreferences();

        Robolectric.buildActivity(MainCkActivity.class).setup();

        // With no registration id stored, the first service started is a REGISTER request.
        assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
    }
}
