/*
 * Contract for a plugin sending text pushes, or pushes with an image and link, to a user list.
 */
package com.belvirio.swing_module.plugin.protocol;

import android.content.Context;

public interface SwingPushPluginInterface {
    void sendImagePush(Context context, String userList, String content, String pushImageURL, String pushLink);

    void sendTextPush(Context context, String userList, String content);
}
