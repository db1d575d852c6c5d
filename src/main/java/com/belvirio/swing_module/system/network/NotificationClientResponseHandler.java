/*
 * Two empty onSuccess overloads, one per read in NotificationClient; callers override the one
 * matching their request.
 */
package com.belvirio.swing_module.system.network;

import java.util.List;

/**
 * Gets the notification count as text, or a page of notifications.
 */
public class NotificationClientResponseHandler {

    public void onSuccess(int statusCode, String result) {
    }

    public void onSuccess(int statusCode, List<?> list) {
    }
}
