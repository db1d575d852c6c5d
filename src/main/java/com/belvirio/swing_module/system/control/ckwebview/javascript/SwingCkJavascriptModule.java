/*
 * Bridges page JavaScript to the native login and push plugins. Each method marked with the
 * org.xwalk JavascriptInterface annotation takes string arguments from the page, adds the Context
 * given at construction, and forwards them to whichever login or push plugin is currently set.
 * Both plugins start as the default module implementations and can be swapped through the setters.
 * A null plugin turns the matching calls into no-ops, because every bridge method checks for null
 * first.
 */
package com.belvirio.swing_module.system.control.ckwebview.javascript;

import android.content.Context;

import com.belvirio.swing_module.plugin.module.SwingLoginPluginModule;
import com.belvirio.swing_module.plugin.module.SwingPushPluginModule;
import com.belvirio.swing_module.plugin.protocol.SwingLoginPluginInterface;
import com.belvirio.swing_module.plugin.protocol.SwingPushPluginInterface;
import com.belvirio.swing_module.system.control.webview.javascript.protocol.SwingJavascriptInterface;

import org.xwalk.core.JavascriptInterface;

public class SwingCkJavascriptModule implements SwingJavascriptInterface {
    private SwingLoginPluginInterface loginPluginInterface;
    private SwingPushPluginInterface pushPluginInterface;
    /**
     * Held from construction and passed to every plugin call, so the plugins act under the Context
     * of the view that created this module.
     */
    private Context webViewContext;

    public SwingCkJavascriptModule(Context context) {

        this.webViewContext = context;
        this.loginPluginInterface = new SwingLoginPluginModule();
        this.pushPluginInterface = new SwingPushPluginModule();
    }

    public SwingLoginPluginInterface getLoginPluginInterface() {
        return loginPluginInterface;
    }

    /**
     * Replaces the plugin used by doLogin and doLogout; passing null makes both return without
     * doing anything.
     */
    public void setLoginPluginInterface(
            SwingLoginPluginInterface loginPluginInterface) {
        this.loginPluginInterface = loginPluginInterface;
    }

    public SwingPushPluginInterface getPushPluginInterface() {
        return pushPluginInterface;
    }

    public void setPushPluginInterface(
            SwingPushPluginInterface pushPluginInterface) {
        this.pushPluginInterface = pushPluginInterface;
    }

    @JavascriptInterface
    @Override
    public void doLogin(String id, String nickname) {

        // Any exception thrown by the plugin is caught and not rethrown, so the JavaScript caller
        // returns normally whether or not the login succeeded.
        try {
            if (this.loginPluginInterface != null) {
                this.loginPluginInterface.loginExternalUser(this.webViewContext,
                        id, nickname, "YOUR_APP_KEY");
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    @Override
    public void doLogout(String id) {

        try {
            if (this.loginPluginInterface != null) {
                this.loginPluginInterface
                        .logoutExternalUser(this.webViewContext, id,
                                "YOUR_APP_KEY");
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    @Override
    public void sendImagePush(String userList, String message,
                              String pushImageURL, String boardType) {

        // Unlike the login methods, nothing is caught here, so an exception from the push plugin
        // propagates out of this method.
        if (this.pushPluginInterface != null) {
            this.pushPluginInterface.sendImagePush(
                    this.webViewContext,
                    userList,
                    message,
                    pushImageURL,
                    boardType);
        }

    }

    @JavascriptInterface
    @Override
    public void sendTextPush(String userList, String message) {

        if (this.pushPluginInterface != null) {
            this.pushPluginInterface.sendTextPush(this.webViewContext,
                    userList, message);
        }
    }
}
