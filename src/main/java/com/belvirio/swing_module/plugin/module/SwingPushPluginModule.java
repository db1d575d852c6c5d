/*
 * Sends push notifications by posting to the Swing API's /common/send_push endpoint with a fixed
 * shopping mall id. The image variant adds an image URL and a link, while the text variant sends
 * only the content. Each call creates its own client, and the reply is not inspected, so callers
 * get no result.
 */
package com.belvirio.swing_module.plugin.module;

import android.content.Context;

import com.belvirio.swing_module.plugin.protocol.SwingPushPluginInterface;
import com.belvirio.swing_module.system.httpclient.SwingAsyncHttpClient;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class SwingPushPluginModule implements SwingPushPluginInterface {

    @Override
    public void sendImagePush(final Context context, String userList, String content, String pushImageURL, String pushLink) {
        SwingAsyncHttpClient client = new SwingAsyncHttpClient(context);
        RequestParams params = new RequestParams();
        params.add("shopping_mall_id", "<SHOPPING_MALL_ID>");
        // userList is sent unchanged as one user_id value, so its format is up to the caller.
        params.add("user_id", userList);
        params.add("content", content);
        params.add("push_image_url", pushImageURL);
        params.add("push_image_link", pushLink);

        String requestUrl = SwingVariable.getSwingAPIServerHttpUrl("/common/send_push");
        // The handler overrides nothing, so the outcome of the push is never reported.
        client.post(requestUrl, params, new JsonHttpResponseHandler(){

        });
    }

    @Override
    public void sendTextPush(final Context context, String userList, String content) {
        SwingAsyncHttpClient client = new SwingAsyncHttpClient(context);
        RequestParams params = new RequestParams();
        params.add("shopping_mall_id", "<SHOPPING_MALL_ID>");
        params.add("user_id", userList);
        params.add("content", content);

        String requestUrl = SwingVariable.getSwingAPIServerHttpUrl("/common/send_push");
        client.post(requestUrl, params, new JsonHttpResponseHandler(){

        });
    }
}
