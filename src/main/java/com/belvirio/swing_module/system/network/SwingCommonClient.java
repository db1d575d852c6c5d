/*
 * Talks to the backend through the loopj async HTTP client to get the server context URL, load
 * shop build data, register and log in a guest user, and record web route visits. All results come
 * back as JSON in anonymous JsonHttpResponseHandler callbacks. getShopBuildDataOperation, on valid
 * data, calls makeUserToLogin. That call, on success or EXIST_USER_ID, calls loginToUser, which
 * stores the user and then refreshes SwingMainActivity or starts MainCkActivity. Every method
 * replaces the shared static client, and results are kept in SwingSingleton and in the private
 * SharedPreferences file named after the app package.
 */
package com.belvirio.swing_module.system.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.activity.main.SwingMainActivity;
import com.belvirio.swing_module.plugin.module.SwingLoginPluginModule;
import com.belvirio.swing_module.system.control.dialog.SwingProgressDialog;
import com.belvirio.swing_module.system.httpclient.SwingAsyncHttpClient;
import com.belvirio.swing_module.system.model.UserInfoModel;
import com.belvirio.swing_module.system.resource.BuildData;
import com.belvirio.swing_module.system.resource.ShopData;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingAndroidUtils;
import com.belvirio.swing_module.system.utils.SwingUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwingCommonClient {

    /**
     * Shared by all methods, and each method assigns a new SwingAsyncHttpClient bound to its own
     * context before sending. Reassigning the field does not touch a request already sent, because
     * that request keeps its own handler.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * version에 따라 컨텍스트 서버 주소 받기
     */
    public static void getServerContextPath(String versionValue, final Activity activity, final CommonClientResponseHandler responseHandler) {
        client = new SwingAsyncHttpClient(activity);

        RequestParams params = new RequestParams();
        // The shopping mall id is a fixed literal here, and the same literal is reused by the
        // build-data and route-log requests.
        params.add("shoppingMallId", "YOUR_SHOPPING_MALL_ID");
        params.add("versionValue", versionValue);

        // GET to the mobile context server. JsonHttpResponseHandler parses the body and calls the
        // JSONObject overloads below.
        client.get(SwingVariable.getMobileContextServerHttpUrl(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Map<String, Object> resultMap = SwingUtils.jsonObjectToMap(response);
                    // The body must carry a boolean "success". Only true stores a URL and notifies
                    // the caller.
                    Boolean success = (Boolean) resultMap.get("success");
                    if (success) {
                        // String.valueOf turns a missing "contextPathUrl" into the text "null",
                        // and that text would then be stored.
                        String contextPathString = String.valueOf(resultMap.get("contextPathUrl"));

                        // commit() writes "server_url" synchronously, so the preference is on disk
                        // before the singleton is updated and the caller is told.
                        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("server_url", contextPathString);
                        editor.commit();

                        SwingSingleton.getInstance().setWebServerUrl(contextPathString);

                        // The caller is notified only here. When success is false, the app shows
                        // the finish dialog and responseHandler gets no callback at all.
                        responseHandler.onSuccess();
                    } else {
                        SwingAndroidUtils.showFinishSwingDialog(activity.getResources().getString(R.string.disconnect_server), activity);
                    }
                } catch (JSONException e) {
                    // A conversion error is only logged, so neither responseHandler nor any dialog
                    // hears of it.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                SwingAndroidUtils.showFinishSwingDialog(activity.getResources().getString(R.string.disconnect_server), activity);

                // On an HTTP failure the finish dialog is shown and the caller also gets onFailure
                // with the throwable's message.
                responseHandler.onFailure(throwable.getMessage());
            }
        });
    }

    /**
     * Shop Build Data Operation
     */
    public static void getShopBuildDataOperation(final Activity activity) {
        client = new SwingAsyncHttpClient(activity);

        RequestParams params = new RequestParams();
        params.add("shopping_mall_id", "YOUR_SHOPPING_MALL_ID");
        params.add("device_type", "AND");

        String requestUrlStr;

        // The global flag is set to 1 right before it is tested, so the signed build-data endpoint
        // is the one requested, and the flag stays 1 for any other reader of SwingVariable.
        SwingVariable.IS_SIGNED = 1;

        if (SwingVariable.IS_SIGNED == 1) {
            requestUrlStr = SwingVariable.getServerHttpUrl("/commondata/getSignedShopBuildData.do");
        } else {
            requestUrlStr = SwingVariable.getServerHttpUrl("/commondata/getUnSignedShopBuildData.do");
        }

        client.get(requestUrlStr, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A null or empty JSON body counts as a lost connection and ends the flow with the
                // finish dialog.
                if (response == null || response.length() == 0) {
                    SwingAndroidUtils.showFinishSwingDialog(activity.getResources().getString(R.string.disconnect_server), activity);
                    return;
                }

                try {
                    Map<String, Object> resultMap = SwingUtils.jsonObjectToMap(response);
                    Boolean success = (Boolean) resultMap.get("success");
                    if (success) {
                        // Validity sits in the nested "is_valid_data" object. Only an "is_valid"
                        // of 1 goes on, and any other value shows the expiry dialog.
                        JSONObject isValidObject = response.getJSONObject("is_valid_data");
                        Map<String, Object> isValidData = SwingUtils.jsonObjectToMap(isValidObject);

                        Integer isValid = (Integer) isValidData.get("is_valid");

                        if (isValid == 1) { // 사용가능
                            JSONObject shopJsonObject = response.getJSONObject("shop_data");
                            Map<String, Object> shopMap = SwingUtils.jsonObjectToMap(shopJsonObject);

                            // One editor collects shop_name, shop_url and admin_image_url. Nothing
                            // is written until the single commit after the admin image URL is
                            // added.
                            SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();

                            ShopData shopData = new ShopData();
                            shopData.setName(String.valueOf(shopMap.get("shopping_mall_name")));
                            shopData.setUrl(String.valueOf(shopMap.get("url")));

                            editor.putString("shop_name", shopData.getName());
                            editor.putString("shop_url", shopData.getUrl());

                            SwingSingleton.getInstance().setShopData(shopData);

                            List<Map<String, Object>> buildCodeList = new ArrayList<Map<String, Object>>();

                            // The cast expects jsonObjectToMap to leave nested arrays as
                            // JSONArray. A missing list leaves buildCodeList empty.
                            JSONArray buildCodeJsonArray = (JSONArray) resultMap.get("build_code_list");
                            if (buildCodeJsonArray != null) {
                                int len = buildCodeJsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    buildCodeList.add(SwingUtils.jsonObjectToMap((JSONObject) buildCodeJsonArray.get(i)));
                                }
                            }

                            BuildData buildData = new BuildData();

                            // Every entry is scanned. If several carry TYPE1_ADMIN_IMAGE_ID, the
                            // last one's build_value wins; if none does, setAdminImageUrl is never
                            // called.
                            for (Map<String, Object> map : buildCodeList) {
                                if (String.valueOf(map.get("build_code")).equals("TYPE1_ADMIN_IMAGE_ID")) {
                                    buildData.setAdminImageUrl(String.valueOf(map.get("build_value")));
                                }
                            }

                            editor.putString("admin_image_url", buildData.getAdminImageUrl());
                            editor.commit();

                            SwingSingleton.getInstance().setBuildData(buildData);

                            SwingLoginPluginModule loginPlugin = new SwingLoginPluginModule();
                            // Cookies are initialised on this activity before the guest
                            // registration and login requests go out.
                            loginPlugin.initCookie(activity);

                            makeUserToLogin(activity, "GUEST_" + "@shop.example", "password", "Guest", "YOUR_SHOPPING_MALL_ID", true);
                        } else {
                            SwingAndroidUtils.showFinishSwingDialog(activity.getResources().getString(R.string.expire_use_period), activity);
                        }
                    } else {
                        SwingAndroidUtils.showFinishSwingDialog(activity.getResources().getString(R.string.disconnect_server), activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                SwingAndroidUtils.showFinishSwingDialog(activity.getResources().getString(R.string.disconnect_server), activity);
            }
        });
    }

    /**
     * 스윙 회원가입
     */
    public static void makeUserToLogin(final Context context, final String userId, final String password, final String userName, final String shoppingMallId, final boolean isAutoLogin) {
        client = new SwingAsyncHttpClient(context);

        // A progress dialog stays up for the request, and both callbacks dismiss it before doing
        // anything else.
        final SwingProgressDialog progressDialog = new SwingProgressDialog(context);
        progressDialog.show();

        RequestParams params = new RequestParams();

        params.add("user_id", userId);
        params.add("password", password);
        params.add("shopping_mall_id", shoppingMallId);
        params.add("name", userName);

        // Registration is a POST with user_id, password, shopping_mall_id and name.
        client.post(SwingVariable.getServerHttpUrl("/userdata/insertUser.do"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The progress dialog is already closed at this point, so an empty body shows only
                // the finish dialog.
                if (response == null || response.length() == 0) {
                    SwingAndroidUtils.showFinishSwingDialog(context.getResources().getString(R.string.disconnect_server), context);
                    return;
                }

                try {
                    Map<String, Object> resultMap = SwingUtils.jsonObjectToMap(response);
                    Boolean success = (Boolean) resultMap.get("success");
                    // A new account and an "EXIST_USER_ID" error both go on to login, so
                    // registering the guest again is not treated as an error. Any other errorCode
                    // stops the flow with no message.
                    if (success) {
                        loginToUser(context, userId, password, shoppingMallId, isAutoLogin);
                    } else {
                        if (((String) resultMap.get("errorCode")).equals("EXIST_USER_ID")) {
                            loginToUser(context, userId, password, shoppingMallId, isAutoLogin);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // HTTP failure here uses showSwingDialog, not the finish variant used by the
                // build-data and context-path requests.
                SwingAndroidUtils.showSwingDialog(context.getResources().getString(R.string.disconnect_server), context);
            }
        });
    }

    /**
     * user 로그인 얻기
     */
    public static void loginToUser(final Context context, String userId, String password, String shoppingMallId, final boolean isAutoLogin) {
        client = new SwingAsyncHttpClient(context);

        // Login shows its own progress dialog, separate from the one registration dismissed.
        final SwingProgressDialog progressDialog = new SwingProgressDialog(context);
        progressDialog.show();

        RequestParams params = new RequestParams();
        params.add("user_id", userId);
        params.add("password", password);
        params.add("shopping_mall_id", shoppingMallId);

        // Login POSTs the same id, password and mall id, without the name.
        client.post(SwingVariable.getServerHttpUrl("/logindata/login.do"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response == null || response.length() == 0) {
                    SwingAndroidUtils.showFinishSwingDialog(context.getResources().getString(R.string.disconnect_server), context);
                    return;
                }

                try {
                    Map<String, Object> resultMap = SwingUtils.jsonObjectToMap(response);
                    Boolean success = (Boolean) resultMap.get("success");
                    if (success) {
                        // The user's fields come from the nested "data" object. Only user_id goes
                        // to preferences, while user_id and name go to the singleton model.
                        Map<String, Object> map = SwingUtils.jsonObjectToMap((JSONObject) resultMap.get("data"));

                        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("user_id", String.valueOf(map.get("user_id")));
                        editor.commit();

                        UserInfoModel userInfoModel = new UserInfoModel();
                        userInfoModel.setUserId(String.valueOf(map.get("user_id")));
                        userInfoModel.setUserName(String.valueOf(map.get("name")));

                        SwingSingleton.getInstance().setUserInfoModel(userInfoModel);

                        // This intent is built in every case but only started in the Activity and
                        // non-Activity branches. SwingMainActivity refreshes itself in place
                        // instead.
                        Intent intent = new Intent(context, MainCkActivity.class);

                        // The caller's intent data, such as a deep-link URI, is passed on to the
                        // main screen.
                        if (context instanceof Activity) {
                            intent.setData(((Activity) context).getIntent().getData());
                        }
                        // NEW_TASK allows starting from a context that is not an Activity.
                        // CLEAR_TOP removes activities above an existing MainCkActivity in the
                        // task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        if (context instanceof SwingMainActivity) {
                            ((SwingMainActivity) context).onUserRefresh();
                        } else if (context instanceof Activity) {
                            Activity callerActivity = (Activity) context;
                            Bundle bundle = callerActivity.getIntent().getExtras();
                            // The six string extras are copied only when the caller's intent had
                            // extras. Each absent key is copied as a null extra.
                            if (bundle != null) {
                                intent.putExtra("board_id", callerActivity.getIntent().getStringExtra("board_id"));
                                intent.putExtra("board_type", callerActivity.getIntent().getStringExtra("board_type"));
                                intent.putExtra("from", callerActivity.getIntent().getStringExtra("from"));
                                intent.putExtra("message", callerActivity.getIntent().getStringExtra("message"));
                                intent.putExtra("link_url", callerActivity.getIntent().getStringExtra("link_url"));
                                intent.putExtra("notify_id", callerActivity.getIntent().getStringExtra("notify_id"));
                            }

                            context.startActivity(intent);
                            // The calling activity is finished after the main screen starts, so
                            // Back does not return to it.
                            callerActivity.finish();
                        } else {
                            // A context that is not an Activity cannot be finished, so the main
                            // screen is only started, relying on the NEW_TASK flag.
                            context.startActivity(intent);
                        }
                    } else {
                        // A login refused by the server shows a dialog and leaves the user on the
                        // current screen.
                        SwingAndroidUtils.showSwingDialog(context.getResources().getString(R.string.disconnect_server), context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                SwingAndroidUtils.showSwingDialog(context.getResources().getString(R.string.disconnect_server), context);
            }
        });
    }

    /**
     * WEB 루트 정보 통계 증가 코드
     */
    public static void insertWebRouteLog(final Activity activity, String url) {
        client = new SwingAsyncHttpClient(activity);

        // If the package lookup fails, versionValue stays null and the user agent below contains
        // "null" in place of the version.
        String versionValue = null;
        PackageInfo packageInfo;
        try {
            packageInfo = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
            versionValue = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // For example, a base agent "UA" and versionName "1.2" give "UA/1.2/WEB".
        String userAgentStr = SwingVariable.getUserAgent() + "/" + versionValue + "/" + "WEB";
        // The user agent is set only on the fresh client created above.
        client.setUserAgent(userAgentStr);

        RequestParams params = new RequestParams();
        // This expects a user model in SwingSingleton, as loginToUser stores one; calling
        // getUserId on a null model would throw.
        params.add("user_id", SwingSingleton.getInstance().getUserInfoModel().getUserId());
        params.add("shopping_mall_id", "YOUR_SHOPPING_MALL_ID");
        params.add("url", url);
        params.add("type", "WEB");

        // The log POST is fire-and-forget. Both callbacks only delegate to super, so success and
        // failure are ignored.
        client.post(SwingVariable.getServerHttpUrl("/commondata/insertRouteLog.do"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
}
