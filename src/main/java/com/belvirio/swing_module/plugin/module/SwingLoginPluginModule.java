/*
 * Links an external app's user to a Swing account. initCookie writes a swing_login cookie for the
 * shop URL into the WebView cookie store. Login and logout both go through checkToLogin, which
 * posts the user id and mall id to checkUserId.do. Based on the "success" flag in the reply, it
 * either logs into the existing account or passes the user name to makeUserToLogin. Logout works
 * by logging in with fixed guest credentials.
 */
package com.belvirio.swing_module.plugin.module;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.plugin.protocol.SwingLoginPluginInterface;
import com.belvirio.swing_module.system.httpclient.SwingAsyncHttpClient;
import com.belvirio.swing_module.system.network.SwingCommonClient;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingAndroidUtils;
import com.belvirio.swing_module.system.utils.SwingUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SwingLoginPluginModule implements SwingLoginPluginInterface {

    /**
     * Shared by all instances; checkToLogin replaces it with a new SwingAsyncHttpClient on every
     * call.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * The same password is used for every externally logged-in user.
     */
    private static String EXT_TEMP_PW="<EXT_TEMP_PASSWORD>";

    @Override
    public void initCookie(Context context) {
        try {
            // createInstance must run first, because CookieSyncManager.getInstance below throws if
            // no instance exists. Any exception, such as missing shop data, is swallowed and
            // leaves the cookie unset.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();

            String sessionValue = "I";
            String cookieValue = "swing_login=" + sessionValue;
            cookieManager.setCookie(SwingSingleton.getInstance().getShopData().getUrl(), cookieValue);

            CookieSyncManager.getInstance().sync();
        } catch(Exception e) { }
    }

    @Override
    public void loginExternalUser(Context context, String userId, String userName, String shoppingMallId) {
        // Login is attempted only when user info already exists. It is skipped if the current user
        // already has this id, and ignored entirely when there is no user info.
        if(SwingSingleton.getInstance().getUserInfoModel() != null) {
            if(userId.equals(SwingSingleton.getInstance().getUserInfoModel().getUserId())) return;

            checkToLogin(context, userId, SwingLoginPluginModule.EXT_TEMP_PW, userName, shoppingMallId);
        }
    }

    @Override
    public void logoutExternalUser(Context context, String userId, String shoppingMallId) {

        // Logging out means switching to the fixed guest account for the given mall.
        checkToLogin(context, "GUEST_@guest.example", "password", "Guest", shoppingMallId);
    }

    private void checkToLogin(final Context context, final String userId, final String password, final String userName, final String shoppingMallId) {
        client = new SwingAsyncHttpClient(context);
        RequestParams params = new RequestParams();
        params.add("user_id", userId);
        params.add("shopping_mall_id", shoppingMallId);

        client.post(SwingVariable.getServerHttpUrl("/userdata/checkUserId.do"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // A null or empty JSON reply counts as a lost server connection. The disconnect
                // message is shown through showFinishSwingDialog and nothing else happens.
                if (response == null || response.length() == 0) {
                    SwingAndroidUtils.showFinishSwingDialog(context.getResources().getString(R.string.disconnect_server), context);
                    return;
                }

                try {
                    // A true "success" value leads to loginToUser with the id and password. A
                    // false value calls makeUserToLogin, which also receives the user name. JSON
                    // parsing errors are only printed.
                    Boolean success_value = (Boolean) SwingUtils.jsonObjectToMap(response).get("success");
                    if (success_value) {
                        SwingCommonClient.loginToUser(context, userId, password, shoppingMallId, false);
                    } else {
                        SwingCommonClient.makeUserToLogin(context, userId, password, userName, shoppingMallId, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // An HTTP failure shows the same disconnect text, this time through
                // showSwingDialog.
                SwingAndroidUtils.showSwingDialog(context.getResources().getString(R.string.disconnect_server), context);
            }
        });
    }
}
