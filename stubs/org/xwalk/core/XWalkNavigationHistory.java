/*
 * Stand-in for Crosswalk's XWalkNavigationHistory (Crosswalk, a web renderer, is not served):
 * the history of the stand-in XWalkView, kept by its WebView.
 */
package org.xwalk.core;

public class XWalkNavigationHistory {

    public enum Direction {
        BACKWARD,
        FORWARD
    }

    private final XWalkView view;

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    public void navigate(Direction direction, int steps) {
        view.goBackOrForward(direction == Direction.BACKWARD ? -steps : steps);
    }

    public void clear() {
        view.clearHistory();
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public boolean canGoForward() {
        return view.canGoForward();
    }
}
