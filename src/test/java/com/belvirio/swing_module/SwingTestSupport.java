/*
 * Static helpers that the tests call from setUp and from their checks. reset clears the server's
 * data and the app's statics, storeStartPreferences writes what the activities read on start, and
 * waitFor and waitForDialogText poll the main looper for results that arrive later. Tests call
 * reset before storeStartPreferences, because the user and the preferences must be added to the
 * server after it is reset.
 */
package com.belvirio.swing_module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.belvirio.swing.server.SwingServer;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingAndroidUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Shared by the tests: the stand-in server, the app's static state reset between tests, the
 * preferences that the splash flow stores, and waiting for the main looper.
 */
public class SwingTestSupport {
    /**
     * Set when the class loads, so code that statically imports server sees a value even before
     * any reset.
     */
    public static SwingServer server = SwingServer.start();
    public static final String USER_ID = "user@shop.example";

    /**
     * The static state that outlives a screen: the server's data, the singleton, the signed flag
     * and the shared dialog.
     */
    public static void reset() throws Exception {
        // Assigned again on every reset. Tests read the server through this field, so they always
        // use what start returned most recently.
        server = SwingServer.start();
        server.reset();
        SwingVariable.IS_SIGNED = 0;
        SwingSingleton singleton = SwingSingleton.getInstance();
        singleton.setWebServerUrl(null);
        singleton.setShopData(null);
        singleton.setUserInfoModel(null);
        singleton.setBuildData(null);
        // These two flags go back to true, while the other singleton values go back to null.
        singleton.setShowImageBrowser(true);
        singleton.setFirstHistory(true);
        // SwingAndroidUtils keeps a dialog in a private static field that lasts from one test to
        // the next, so reflection sets it to null. If that field is renamed, getDeclaredField
        // throws NoSuchFieldException here.
        Field dialog = SwingAndroidUtils.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
    }

    /**
     * What the splash flow stores once the shop's build data is valid, for a user of the server.
     */
    public static SharedPreferences storeStartPreferences() {
        // Adds the user on the server on every call. The preferences below point at the server's
        // base URL and at its /shop path.
        server.addUser(USER_ID, "secret", "User");
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // commit writes at once, so the activity built right after this call reads the values.
        // edit() only adds keys and leaves any others in the file in place.
        preferences.edit()
                .putString("server_url", server.baseUrl())
                .putString("shop_url", server.baseUrl() + "/shop")
                .putString("shop_name", "Swing Shop")
                .putString("user_id", USER_ID)
                .commit();
        return preferences;
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds. Each round idles the main looper before checking the
        // condition, so callbacks posted by background work have run. Once the deadline has
        // passed, the assertion fails with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The 20 ms pause lets background threads, such as server calls, make progress between
            // rounds.
            Thread.sleep(20);
        }
    }

    /**
     * The text of the latest SwingDialog, once one shows.
     */
    public static String waitForDialogText() throws Exception {
        // A dialog counts only if it is the latest one, is showing, and holds the content text
        // view. Dialogs without that view keep the wait going.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_content_textview) != null;
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_textview)).getText().toString();
    }
}
