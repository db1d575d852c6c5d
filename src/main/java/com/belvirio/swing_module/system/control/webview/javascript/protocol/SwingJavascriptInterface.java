/*
 * Four entry points in two groups: session, as login with id and nickname or logout by id, and
 * push sending, as text or as an image with a board type.
 */
package com.belvirio.swing_module.system.control.webview.javascript.protocol;

/**
 * What a shop page's script calls through the JavaScript bridge.
 */
public interface SwingJavascriptInterface {
    void doLogin(String id, String nickname);

    void doLogout(String id);

    void sendImagePush(String userList, String message, String pushImageURL, String boardType);

    void sendTextPush(String userList, String message);
}
