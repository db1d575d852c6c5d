package com.belvirio.swing_module.activity.splash;

import static com.belvirio.swing_module.SwingTestSupport.reset;
import static com.belvirio.swing_module.SwingTestSupport.server;
import static com.belvirio.swing_module.SwingTestSupport.waitForDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.system.network.SwingCommonClient;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Context context;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        reset();
        context = RuntimeEnvironment.getApplication();
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private void offline() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    @Test
    public void onlineStartStoresContextPathAndEndsInExpiryDialog() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(context.getString(R.string.expire_use_period), waitForDialogText());
        assertEquals(server.baseUrl(), preferences.getString("server_url", null));
        assertEquals(1, SwingVariable.IS_SIGNED);
        assertNull("the expiry check stops the flow before the shop is stored", preferences.getString("shop_url", null));
        assertTrue(preferences.contains("app_install_date"));
    }

    @Test
    public void installDateIsStoredOnlyOnce() throws Exception {
        preferences.edit().putString("app_install_date", "2020/01/01 00:00:00").commit();
        offline();

        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals("2020/01/01 00:00:00", preferences.getString("app_install_date", null));
    }

    @Test
    public void offlineStartToastsAndFinishes() {
        offline();

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("인터넷 연결 상태를 확인해주세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(preferences.contains("app_install_date"));
    }

    @Test
    public void serverDownShowsDisconnectDialog() throws Exception {
        server.stop();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();

            assertEquals(context.getString(R.string.disconnect_server), waitForDialogText());
            assertNull(preferences.getString("server_url", null));
        } finally {
            server = com.belvirio.swing.server.SwingServer.start();
        }
    }

    @Test
    public void expiryDialogShowsAgainOnTheNextStartAfterBackClosedIt() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForDialogText();
        ShadowDialog.getLatestDialog().onBackPressed();

        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(context.getString(R.string.expire_use_period), waitForDialogText());
    }

    @Test
    public void emptyBuildDataShowsDisconnectDialog() throws Exception {
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        empty.start();
        try {
            SwingSingleton.getInstance().setWebServerUrl("http://127.0.0.1:" + empty.getAddress().getPort());

            SwingCommonClient.getShopBuildDataOperation(Robolectric.buildActivity(Activity.class).setup().get());

            assertEquals(context.getString(R.string.disconnect_server), waitForDialogText());
        } finally {
            empty.stop(0);
        }
    }
}
