/*
 * Adds to FrameLayout only two static fields, which every instance shares.
 */
package com.ca.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * STAND-IN for the layout that holds the video renderers of a call (part of the native renderer
 * package, not of the app): a plain FrameLayout. It also names the renderer and the call of the
 * video call in progress, which the video session sets when it starts.
 */
public class CSPercentFrameLayout extends FrameLayout {

    public static CSSurfaceViewRenderer activeLocalRenderer;
    public static String activeCallId;

    public CSPercentFrameLayout(Context context) {
        super(context);
    }

    public CSPercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
