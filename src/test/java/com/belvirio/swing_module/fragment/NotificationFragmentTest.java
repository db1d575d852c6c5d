package com.belvirio.swing_module.fragment;

import static com.belvirio.swing_module.SwingTestSupport.USER_ID;
import static com.belvirio.swing_module.SwingTestSupport.reset;
import static com.belvirio.swing_module.SwingTestSupport.server;
import static com.belvirio.swing_module.SwingTestSupport.storeStartPreferences;
import static com.belvirio.swing_module.SwingTestSupport.waitFor;
import static com.belvirio.swing_module.SwingTestSupport.waitForDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.common.CommonActivity;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.activity.message.MessageActivity;
import com.belvirio.swing.ui.control.ckwebview.ckwebview.SwingCkWebViewControl;
import com.belvirio.swing_module.system.model.NotificationModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {
    private MainCkActivity activity;

    @Before
    public void setUp() throws Exception {
        reset();
        storeStartPreferences();
    }

    @Test
    public void notifyButtonShowsUnreadCountAndNPastTwoDigits() throws Exception {
        addNotifications(12);
        start();
        final Button button = activity.findViewById(R.id.navi_notify_button);
        waitFor(() -> button.getText().toString().equals("12"));

        addNotifications(88);
        activity.getNotificationCount();
        waitFor(() -> button.getText().toString().equals("N"));
    }

    @Test
    public void panelListsTenNewestFirstPagesOnAndCloses() throws Exception {
        addNotifications(25);
        start();
        final ListView list = openPanel();
        waitFor(() -> items(list) == 10);
        assertEquals("n25", ((NotificationModel) list.getItemAtPosition(0)).getContent());
        assertEquals(1, list.getFooterViewsCount());

        list.findViewById(R.id.listview_more_button).performClick();
        waitFor(() -> items(list) == 20);
        assertEquals("n15", ((NotificationModel) list.getItemAtPosition(10)).getContent());
        assertEquals(1, list.getFooterViewsCount());

        list.findViewById(R.id.listview_more_button).performClick();
        waitFor(() -> items(list) == 25);
        assertEquals(0, list.getFooterViewsCount());

        activity.findViewById(R.id.navi_notify_button).performClick();
        waitFor(() -> panel() == null);
    }

    @Test
    public void moreOnAnEmptyPageSaysSo() throws Exception {
        addNotifications(10);
        start();
        final ListView list = openPanel();
        waitFor(() -> items(list) == 10);

        list.findViewById(R.id.listview_more_button).performClick();

        assertEquals(activity.getString(R.string.exist_not_more_content), waitForDialogText());
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void aPageThatArrivesAfterTheScreenClosedIsLeftAlone() throws Exception {
        addNotifications(10);
        ActivityController<MainCkActivity> controller = Robolectric.buildActivity(MainCkActivity.class).setup();
        activity = controller.get();
        final ListView list = openPanel();
        waitFor(() -> items(list) == 10);

        list.findViewById(R.id.listview_more_button).performClick();
        controller.pause().stop().destroy();

        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void itemClickMarksReadAndOpensMessageOrLoadsLink() throws Exception {
        final int msgId = server.addNotification(USER_ID, "MSG", "hello", null, null);
        server.addNotification(USER_ID, "IMG", "sale", server.baseUrl() + "/shop/sale", server.baseUrl() + "/image/s.png");
        start();
        final ListView list = openPanel();
        waitFor(() -> items(list) == 2);

        shadowOf(list).performItemClick(1);
        waitFor(() -> server.notifications(USER_ID).get(msgId - 1).read);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("hello", started.getStringExtra("message"));

        shadowOf(list).performItemClick(0);
        SwingCkWebViewControl control = activity.findViewById(R.id.main_ckwebview_control);
        assertEquals(server.baseUrl() + "/shop/sale", shadowOf(control.getMainWebView()).getLastLoadedUrl());
    }

    private void addNotifications(int count) {
        int first = server.notifications(USER_ID).size() + 1;
        for (int i = first; i < first + count; i++) {
            server.addNotification(USER_ID, "MSG", "n" + i, null, null);
        }
    }

    private void start() {
        activity = Robolectric.buildActivity(MainCkActivity.class).setup().get();
    }

    private NotificationFragment panel() {
        return (NotificationFragment) activity.getSupportFragmentManager().findFragmentByTag(CommonActivity.FRAGMENT_NOTIFICATION_TAG);
    }

    private ListView openPanel() throws Exception {
        activity.findViewById(R.id.navi_notify_button).performClick();
        waitFor(() -> panel() != null && panel().getView() != null);
        return panel().getView().findViewById(R.id.notification_listview);
    }

    private static int items(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }
}
