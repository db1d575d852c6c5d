/*
 * Subclasses XWalkView with the code and layout-inflation constructors, so the control's layout
 * and its popup code can both create and name this type.
 */
package com.belvirio.swing.ui.control.ckwebview.ckwebview;

import android.content.Context;
import android.util.AttributeSet;

import org.xwalk.core.XWalkView;

/**
 * The Crosswalk view of the control's layout and of its popup windows.
 */
public class SwingCkWebView extends XWalkView {

    public SwingCkWebView(Context context) {
        super(context);
    }

    public SwingCkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
