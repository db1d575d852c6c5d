package com.belvirio.swing_module.system.control.webview.javascript;

import static com.belvirio.swing_module.SwingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Button;

import com.belvirio.swing.server.SwingServer;
import com.belvirio.swing.ui.control.ckwebview.ckwebview.SwingCkWebViewControl;
import com.belvirio.swing.ui.control.webview.SwingWebViewControl;
import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.main.MainActivity;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.system.control.dialog.SwingProgressDialog;
import com.belvirio.swing_module.system.control.webview.javascript.protocol.SwingJavascriptInterface;
import com.belvirio.swing_module.system.model.UserInfoModel;
import com.belvirio.swing_module.system.resource.SwingSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SwingJavascriptModuleTest {
    private static final String EXT_PW = "<EXT_TEMP_PASSWORD>";
    private static final String GUEST = "GUEST_@guest.example";
    private static final String OTHER = "other@shop.example";
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        reset();
        preferences = storeStartPreferences();
        addNotifications(USER_ID, 1);
    }

    @Test
    public void ckBridgeLogsExistingUserInAndLogoutSignsGuestUp() throws Exception {
        server.addUser(OTHER, EXT_PW, "Other");
        addNotifications(OTHER, 2);
        Activity activity = start(MainCkActivity.class);
        SwingJavascriptInterface bridge = ckBridge(activity);

        bridge.doLogin(OTHER, "Other");
        waitForCount(activity, "2");
        assertUser(OTHER);

        bridge.doLogout(OTHER);
        waitFor(() -> GUEST.equals(preferences.getString("user_id", null)));
        assertTrue(server.hasUser(GUEST));
        assertUser(GUEST);
    }

    @Test
    public void webViewBridgeSignsNewUserUpAndLogoutLogsGuestIn() throws Exception {
        addNotifications(OTHER, 2);
        server.addUser(GUEST, "password", "Guest");
        Activity activity = start(MainActivity.class);
        SwingJavascriptInterface bridge = (SwingJavascriptInterface) shadowOf(((SwingWebViewControl) activity.findViewById(R.id.main_webview_control)).getMainWebView()).getJavascriptInterface("SwingJavascriptInterface");

        bridge.doLogin(OTHER, "Other");
        waitForCount(activity, "2");
        assertTrue(server.hasUser(OTHER));
        assertUser(OTHER);

        bridge.doLogout(OTHER);
        waitForCount(activity, "0");
        assertUser(GUEST);
    }

    @Test
    public void sameIdDoesNothingAndWrongPasswordKeepsUser() throws Exception {
        server.addUser(USER_ID, EXT_PW, "User");
        server.addUser(OTHER, "other-password", "Other");
        Activity activity = start(MainCkActivity.class);
        UserInfoModel user = SwingSingleton.getInstance().getUserInfoModel();

        ckBridge(activity).doLogin(USER_ID, "User");
        ckBridge(activity).doLogin(OTHER, "Other");

        assertEquals(activity.getString(R.string.disconnect_server), waitForDialogText());
        assertSame(user, SwingSingleton.getInstance().getUserInfoModel());
        assertEquals(USER_ID, preferences.getString("user_id", null));
        assertEquals("only the wrong password's login ran", 1,
                ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SwingProgressDialog).count());
    }

    @Test
    public void bridgeSendsTextAndImagePushes() throws Exception {
        SwingJavascriptInterface bridge = ckBridge(start(MainCkActivity.class));
        String image = server.baseUrl() + "/image/x.png";

        bridge.sendTextPush("a@shop.example,b@shop.example", "Sale");
        bridge.sendImagePush(OTHER, "New", image, server.baseUrl() + "/shop/new");

        waitFor(() -> server.notifications("b@shop.example").size() == 1 && server.notifications(OTHER).size() == 1);
        for (String id : new String[]{"a@shop.example", "b@shop.example"}) {
            SwingServer.Notification text = server.notifications(id).get(0);
            assertEquals("MSG Sale", text.type + " " + text.content);
        }
        SwingServer.Notification picture = server.notifications(OTHER).get(0);
        assertEquals("IMG New", picture.type + " " + picture.content);
        assertEquals(image, picture.imageUrl);
        assertEquals(server.baseUrl() + "/shop/new", picture.linkUrl);
    }

    private static void addNotifications(String userId, int count) {
        for (int i = 0; i < count; i++) server.addNotification(userId, "MSG", "m" + i, null, null);
    }

    /** Starts the screen and waits for its first notify count (USER_ID's one). */
    private static Activity start(Class<? extends Activity> type) throws Exception {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        waitForCount(activity, "1");
        return activity;
    }

    private static void waitForCount(Activity activity, String count) throws Exception {
        waitFor(() -> count.equals(((Button) activity.findViewById(R.id.navi_notify_button)).getText().toString()));
    }

    private static SwingJavascriptInterface ckBridge(Activity activity) {
        return (SwingJavascriptInterface) shadowOf(((SwingCkWebViewControl) activity.findViewById(R.id.main_ckwebview_control)).getMainWebView()).getJavascriptInterface("SwingJavascriptInterface");
    }

    private void assertUser(String userId) {
        assertEquals(userId, preferences.getString("user_id", null));
        assertEquals(userId, SwingSingleton.getInstance().getUserInfoModel().getUserId());
    }
}
