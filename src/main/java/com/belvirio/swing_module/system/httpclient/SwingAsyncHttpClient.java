/*
 * Sets the app's user agent and a persistent cookie store at construction, so each new instance
 * sees cookies saved through earlier ones.
 */
package com.belvirio.swing_module.system.httpclient;

import android.content.Context;

import com.belvirio.swing_module.system.resource.SwingVariable;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

/**
 * The app's HTTP client: its user agent, and the cookies kept in the context's preferences.
 */
public class SwingAsyncHttpClient extends AsyncHttpClient {

    public SwingAsyncHttpClient(Context context) {
        super();
        setUserAgent(SwingVariable.getUserAgent());
        setCookieStore(new PersistentCookieStore(context));
    }
}
