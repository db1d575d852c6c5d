package com.belvirio.swing_module.system.gcm;

import static com.belvirio.swing_module.SwingTestSupport.USER_ID;
import static com.belvirio.swing_module.SwingTestSupport.reset;
import static com.belvirio.swing_module.SwingTestSupport.server;
import static com.belvirio.swing_module.SwingTestSupport.storeStartPreferences;
import static com.belvirio.swing_module.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.belvirio.swing_module.system.network.NotificationClient;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    private Application app;
    private SharedPreferences preferences;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        reset();
        preferences = storeStartPreferences();
        // The main screen has run: its web server address is known.
        SwingSingleton.getInstance().setWebServerUrl(server.baseUrl());
        NotificationClient.lastNotificationIdx = 4;
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void messagePushIsReportedBadgedAndNotified() throws Exception {
        final int id = server.addNotification(USER_ID, "MSG", "hello", null, null);

        GCMIntentService service = deliver(push(id, "MSG"));

        waitFor(() -> shadowOf(service).isStoppedBySelf() && server.notifications(USER_ID).get(0).received);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(5, badge.getIntExtra("badge_count", 0));
        assertEquals(1, notifications.getAllNotifications().size());
        Intent open = shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent();
        assertEquals("MSG", open.getStringExtra("board_type"));
        assertEquals("hello world", open.getStringExtra("message"));
        assertEquals(String.valueOf(id), open.getStringExtra("notify_id"));

        Field lock = GCMIntentService.class.getDeclaredField("sWakeLock");
        lock.setAccessible(true);
        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) lock.get(null);
        assertTrue(wakeLock.isHeld());
        service.onDestroy();
        assertFalse("the push's wake lock is released once the service stops", wakeLock.isHeld());
    }

    @Test
    public void imagePushShowsBigPictureNotification() throws Exception {
        int id = server.addNotification(USER_ID, "IMG", "sale", server.baseUrl() + "/shop/sale", server.baseUrl() + "/image/p.png");

        deliver(push(id, "IMG"));

        waitFor(() -> notifications.getAllNotifications().size() == 1);
        Notification notification = notifications.getNotification(0);
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("IMG", open.getStringExtra("board_type"));
        assertEquals(server.baseUrl() + "/shop/sale", open.getStringExtra("link_url"));
    }

    @Test
    public void pushOffStillReportsButDoesNotNotify() throws Exception {
        preferences.edit().putBoolean("push", false).commit();
        int id = server.addNotification(USER_ID, "MSG", "hello", null, null);

        GCMIntentService service = deliver(push(id, "MSG"));

        waitFor(() -> shadowOf(service).isStoppedBySelf() && server.notifications(USER_ID).get(0).received);
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void registrationStoresAndSendsToken() throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        intent.putExtra("registration_id", "token-1");

        deliver(intent);

        waitFor(() -> "token-1".equals(server.deviceToken(USER_ID)));
        assertEquals("token-1", GCMRegistrar.getRegistrationId(app));
    }

    private Intent push(int id, String type) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("notifyId", String.valueOf(id));
        intent.putExtra("data", "0");
        intent.putExtra("target", "7");
        intent.putExtra("targetType", type);
        intent.putExtra("notifyType", type);
        intent.putExtra("message", "hello+world");
        intent.putExtra("pictureUrl", server.baseUrl() + "/image/p.png");
        intent.putExtra("linkUrl", server.baseUrl() + "/shop/sale");
        return intent;
    }

    /** Hands the intent to the manifest's receiver and runs the service it starts. */
    private GCMIntentService deliver(Intent intent) {
        new MyBroadcastReceiver().onReceive(app, intent);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
    }
}
