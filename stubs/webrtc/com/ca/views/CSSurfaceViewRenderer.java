/*
 * Whatever init() is given is kept until release() clears it. onFrame compares each frame's
 * rotated size with the last one it saw and calls only the stored events, so after release()
 * frames are ignored.
 */
package com.ca.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * STAND-IN for the native video renderer view of the calls (a renderer here, not part of the app):
 * a plain SurfaceView that takes the video frames of a call, with the members the app calls. It
 * draws nothing (drawing needs the native engine's GL renderer); it keeps the EGL context and the
 * events it was initialised with, mirroring and release, and tells its events of the first frame
 * and of frame size changes.
 */
public class CSSurfaceViewRenderer extends SurfaceView implements VideoSink {

    public EglBase.Context eglContext;
    public boolean mirror = false;
    public boolean released = false;
    private RendererCommon.RendererEvents events;
    private int frameWidth = 0;
    private int frameHeight = 0;

    public CSSurfaceViewRenderer(Context context) {
        super(context);
    }

    public CSSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context eglContext, RendererCommon.RendererEvents events) {
        this.eglContext = eglContext;
        this.events = events;
        released = false;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void release() {
        released = true;
        eglContext = null;
        events = null;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents listener = events;
        if (listener == null) {
            return;
        }
        if (frameWidth == 0) {
            listener.onFirstFrameRendered();
        }
        if (frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight) {
            frameWidth = frame.getRotatedWidth();
            frameHeight = frame.getRotatedHeight();
            listener.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frame.getRotation());
        }
    }
}
