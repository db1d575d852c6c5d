/*
 * Stand-in for Crosswalk's XWalkUIClient (Crosswalk, a web renderer, is not served): a page's
 * window requests, window closes and file choosers, as the stand-in XWalkView hands them on.
 */
package org.xwalk.core;

import android.net.Uri;
import android.webkit.ValueCallback;

public class XWalkUIClient {

    public enum InitiateBy {
        BY_USER_GESTURE,
        BY_JAVASCRIPT
    }

    public XWalkUIClient(XWalkView view) {
    }

    /**
     * Return true and hand the new view to the callback to open the window; false refuses it.
     */
    public boolean onCreateWindowRequested(XWalkView view, InitiateBy initiator, ValueCallback<XWalkView> callback) {
        return false;
    }

    public void onJavascriptCloseWindow(XWalkView view) {
    }

    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }
}
