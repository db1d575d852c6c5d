/*
 * Stand-in for Crosswalk's XWalkResourceClient (Crosswalk, a web renderer, is not served): load
 * progress and finished loads, as the stand-in XWalkView hands them on.
 */
package org.xwalk.core;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onProgressChanged(XWalkView view, int progressInPercent) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}
