/*
 * Stand-in for the old GCM client library's GCMRegistrar (the library, the push service and the
 * device's push client are not to be had). It keeps the registration id in preferences as the
 * library did. register() sends the push service its REGISTER request; the answer comes later as
 * a com.google.android.c2dm.intent.REGISTRATION intent to the app's receiver, which here a try or
 * a test delivers as the push service would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class GCMRegistrar {
    static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * The stand-in device always has a push client.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * Throws when the app declares no receiver for the push service's messages.
     */
    public static void checkManifest(Context context) {
        Intent intent = new Intent(INTENT_FROM_GCM_MESSAGE).setPackage(context.getPackageName());
        // Only the message receiver is checked here, while the library also required the app's
        // C2D_MESSAGE permission and a receiver for registration intents.
        if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
            throw new IllegalStateException("No receiver for " + INTENT_FROM_GCM_MESSAGE);
        }
    }

    public static void register(Context context, String... senderIds) {
        // Unlike the library, this stub adds no "app" PendingIntent extra to the request.
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage("com.google.android.gsf");
        intent.putExtra("sender", TextUtils.join(",", senderIds));
        context.startService(intent);
    }

    public static String getRegistrationId(Context context) {
        // The stored id is returned as is here, while the library returned an empty id when the
        // stored app version differed from the current one.
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    /**
     * The library let go of its retry receiver here; the stand-in holds none.
     */
    public static void onDestroy(Context context) {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
