/*
 * Adds to CommonActivity the two operations each main screen must supply: loading a URL and
 * fetching the notification count.
 */
package com.belvirio.swing_module.activity.main;

import com.belvirio.swing_module.activity.common.CommonActivity;

public abstract class SwingMainActivity extends CommonActivity{

    public abstract void loadUrl(String url);

    public abstract void getNotificationCount();

    public SwingMainActivity(){
        super();
    }
}
