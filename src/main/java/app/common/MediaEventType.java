/*
 * Sent as ordinals, so sender and receiver must share this order; inserting a constant shifts
 * every later value.
 */
package app.common;

/** The renderer events of a video call, sent as their ordinal in the "mediaevent" extra. */
public enum MediaEventType {
    LOCALRENDERERFIRSTFRAMERENDERED,
    LOCALRENDERERFRAMERESOLUTIONCHANGED,
    REMOTERENDERERFIRSTFRAMERENDERED,
    REMOTERENDERERFRAMERESOLUTIONCHANGED
}
