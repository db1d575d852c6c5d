package com.belvirio.swing_module.system.network;

/**
 * Told how a request ended; used as it is where the result does not matter.
 */
public class CommonClientResponseHandler {

    public void onSuccess() {
    }

    public void onFailure(String message) {
    }
}
