/*
 * Static helpers that send the notification requests, each with a fresh SwingAsyncHttpClient
 * stored in one shared field, and turn the JSON answers into callbacks. Each request names a path
 * that SwingVariable turns into a full server URL, and those tied to a user carry the saved user
 * id and the shop id from userParams. The two reads parse the answer themselves and report through
 * NotificationClientResponseHandler only on success, while the three writes share post, which
 * reports either outcome through CommonClientResponseHandler. setBadge alone stays on the device,
 * sending a launcher broadcast.
 */
package com.belvirio.swing_module.system.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belvirio.swing_module.activity.splash.SplashActivity;
import com.belvirio.swing_module.system.httpclient.SwingAsyncHttpClient;
import com.belvirio.swing_module.system.model.NotificationModel;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The notification requests to the web server: count, list, read and receipt state, device token.
 */
public class NotificationClient {

    /**
     * Every request replaces this before use, so the initial client never sends anything; it holds
     * the latest request's client.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * The unread count that the last count request answered.
     */
    public static int lastNotificationIdx = 0;

    /**
     * 읽지 않은 알림 수
     */
    public static void getNotificationCount(Activity activity, final NotificationClientResponseHandler responseHandler) {
        // A new client per call comes with the app's user agent and the persistent cookie store.
        client = new SwingAsyncHttpClient(activity);
        // Only an answer that arrives and has success true reaches the handler; other outcomes
        // produce no callback.
        client.get(SwingVariable.getServerHttpUrl("/notificationdata/getNotificationCount.do"), userParams(activity), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Map<String, Object> resultMap = SwingUtils.jsonObjectToMap(response);
                    // success is read as a Boolean; when it is false the handler gets no call.
                    if ((Boolean) resultMap.get("success")) {
                        // The count is read as an Integer and kept in the shared field before
                        // going on as text, e.g. a count of 3 arrives as "3".
                        lastNotificationIdx = (Integer) resultMap.get("count");
                        responseHandler.onSuccess(statusCode, String.valueOf(lastNotificationIdx));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * lastIndex 다음의 알림 목록 (최대 10개)
     */
    public static void getNotificationListOperation(int lastIndex, Activity activity, final NotificationClientResponseHandler responseHandler) {
        client = new SwingAsyncHttpClient(activity);
        RequestParams params = userParams(activity);
        // The server picks the page from this index.
        params.add("last_index", String.valueOf(lastIndex));
        client.get(SwingVariable.getServerHttpUrl("/notificationdata/getNotificationList.do"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Map<String, Object> resultMap = SwingUtils.jsonObjectToMap(response);
                    // An answer with success false ends here without any callback.
                    if (!(Boolean) resultMap.get("success")) {
                        return;
                    }
                    // jsonObjectToMap leaves nested arrays as JSONArray, so the list can be walked
                    // by index.
                    JSONArray notificationArray = (JSONArray) resultMap.get("notification_list");
                    List<NotificationModel> notificationList = new ArrayList<NotificationModel>();
                    for (int i = 0; i < notificationArray.length(); i++) {
                        Map<String, Object> map = SwingUtils.jsonObjectToMap(notificationArray.getJSONObject(i));
                        NotificationModel model = new NotificationModel();
                        // The id goes through String.valueOf, so a numeric id such as 42 is kept
                        // as "42".
                        model.setNotifyId(String.valueOf(map.get("notify_id")));
                        model.setNotifyObjectType((String) map.get("notify_object_type"));
                        model.setNotifyLinkUrl((String) map.get("notify_link_url"));
                        model.setContent((String) map.get("content"));
                        // The other fields are cast directly, so each has to arrive as the
                        // matching JSON type, text or boolean.
                        model.setRead((Boolean) map.get("read"));
                        model.setNotifyFromUserImageURL((String) map.get("from_user_image_url"));
                        model.setRegistrationDateTime((String) map.get("registration_date_time"));
                        notificationList.add(model);
                    }
                    // The handler gets the whole page at once, in the server's order, and an empty
                    // array gives an empty list.
                    responseHandler.onSuccess(statusCode, notificationList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 알림 읽음 처리
     */
    public static void updateNotificationStatOperation(String notifyId, Context context, CommonClientResponseHandler responseHandler) {
        // Only the notification id is sent, without userParams.
        RequestParams params = new RequestParams();
        params.add("notify_id", notifyId);
        post(context, "/notificationdata/updateNotificationStat.do", params, responseHandler);
    }

    /**
     * 푸시 토큰 등록
     */
    public static void updateDeviceTokenOperation(String regId, Context context, CommonClientResponseHandler responseHandler) {
        // The token is sent with the user and shop ids from userParams, plus a fixed device type.
        RequestParams params = userParams(context);
        params.add("device_token", regId);
        params.add("device_type", "AND");
        post(context, "/userdata/updateDeviceToken.do", params, responseHandler);
    }

    /**
     * 푸시 수신 성공 알림
     */
    public static void updateNotifyReceiveSuccessOperation(String notifyId, Context context, CommonClientResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("notify_id", notifyId);
        post(context, "/notificationdata/updateNotifyReceiveSuccess.do", params, responseHandler);
    }

    /**
     * 런처 아이콘의 badge 수
     */
    public static void setBadge(Context context, int count) {
        // Carries the count, this package and SplashActivity as the icon's class; it changes a
        // badge only on a launcher that listens for this action.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", SplashActivity.class.getName());
        context.sendBroadcast(intent);
    }

    private static RequestParams userParams(Context context) {
        RequestParams params = new RequestParams();
        // The user id comes from the preferences file named after the package; when none is saved,
        // the value given is null.
        params.add("user_id", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("user_id", null));
        params.add("shopping_mall_id", SwingVariable.SHOPPING_MALL_ID);
        return params;
    }

    /**
     * Shared by the three writes: success needs both an HTTP success and a true success field in
     * the JSON.
     */
    private static void post(Context context, String url, RequestParams params, final CommonClientResponseHandler responseHandler) {
        client = new SwingAsyncHttpClient(context);
        client.post(SwingVariable.getServerHttpUrl(url), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // optBoolean treats a missing field as false, so such an answer goes to onFailure
                // with its whole JSON text.
                if (response.optBoolean("success")) {
                    responseHandler.onSuccess();
                } else {
                    responseHandler.onFailure(response.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A request that fails reports the throwable's message, not the error body.
                responseHandler.onFailure(throwable.getMessage());
            }
        });
    }
}
