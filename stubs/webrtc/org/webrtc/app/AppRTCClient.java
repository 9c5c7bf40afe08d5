package org.webrtc.app;

/**
 * STAND-IN for the native WebRTC engine's signalling side (a device here, not part of the app):
 * the call sessions name only its SignalingParameters type, and always pass null for it, since
 * their signalling goes through the app's own server connection.
 */
public interface AppRTCClient {

    /** The room parameters of a signalling channel; the sessions never build one. */
    class SignalingParameters {
    }
}
