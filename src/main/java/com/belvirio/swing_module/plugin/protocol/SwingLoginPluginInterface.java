/*
 * Contract for a login plugin: prepare cookies, then log an external user in or out for a given
 * shop.
 */
package com.belvirio.swing_module.plugin.protocol;

import android.content.Context;

public interface SwingLoginPluginInterface {
    void initCookie(Context context);

    void loginExternalUser(Context context, String userId, String userName, String shoppingMallId);

    void logoutExternalUser(Context context, String userId, String shoppingMallId);
}
