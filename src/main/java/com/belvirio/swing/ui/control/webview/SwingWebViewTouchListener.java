/*
 * Turns raw touches on a WebView into image long-press and double-tap callbacks, plus a callback
 * for each touch with its coordinates. Each event goes first to a pinch detector, and to a gesture
 * detector only when no pinch is under way. The inner listeners read the WebView's hit test and
 * pass an image's extra string to the abstract handlers.
 */
package com.belvirio.swing.ui.control.webview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.WebView;

public abstract class SwingWebViewTouchListener implements View.OnTouchListener {
    protected GestureDetector.OnGestureListener mGestureListener;
    protected ScaleGestureDetector.OnScaleGestureListener mScaleListener;
    protected GestureDetector mGestureDetector;
    protected ScaleGestureDetector mScaleDetector;

    private WebView webView;

    /**
     * Calls the overridable factory methods, so a subclass override runs before the subclass's own
     * fields are initialized and must not rely on them.
     */
    public SwingWebViewTouchListener(Context context) {
        mGestureListener = getGestureListener();
        mScaleListener = getScaleListener();
        mScaleDetector = new ScaleGestureDetector(context, mScaleListener);
        // The final true tells the detector to ignore multi-touch, which leaves pinches to the
        // scale detector.
        mGestureDetector = new GestureDetector(context, mGestureListener, null, true);
    }

    protected GestureDetector.OnGestureListener getGestureListener() {
        return new GestureListener();
    }

    protected ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return new ScaleListener();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Stored before the detectors are fed because their callbacks read it synchronously; a
        // view that is not a WebView throws ClassCastException here.
        webView = (WebView) view;

        mScaleDetector.onTouchEvent(event);

        // Skipping the gesture detector mid-pinch keeps a two-finger zoom from also being reported
        // as a long press or double tap.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }

        // Coordinates are truncated, so an x of 12.7 becomes 12; the subclass's result tells the
        // view whether the touch was consumed.
        return onTouch((int) event.getX(), (int) event.getY(), event);

    }

    /**
     * Evt - 터치 이벤트 발생 시 호출
     * 터치된 좌표값 전달
     */
    public abstract boolean onTouch(int x, int y, MotionEvent event);

    /**
     * Evt - 이미지 더블탭 시 발생
     * 이미지 URL 전달
     */
    public abstract void onDoubleClick(String extra);

    /**
     * Evt - 이미지 롱클릭 시 발생
     * 이미지 URL 전달
     */
    public abstract void onLongClick(String extra);

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            WebView.HitTestResult result = webView.getHitTestResult();
            if (result != null) {
                // Only an image hit is forwarded; links and other hit types produce no callback.
                switch (result.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                        onLongClick(result.getExtra());
                        break;
                }
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            WebView.HitTestResult result = webView.getHitTestResult();
            if (result != null) {
                switch (result.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                        onDoubleClick(result.getExtra());
                        break;
                }
            }

            return super.onDoubleTap(e);
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            WebView.HitTestResult result = webView.getHitTestResult();
            if (result != null) {
                switch (result.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                        if (detector.getScaleFactor() > 1) {
                        }
                        break;
                }
            }

            return super.onScale(detector);

        }
    }
}
