/*
 * Two wire enums sent as ordinals, so reordering the constants changes the protocol.
 */
package app.messaging.protocol;

/**
 * Message and media enums of the signalling protocol; ordinals go on the wire. MessageType's
 * ordinals are the chat type codes 0 to 8 that MessageGateway maps and the chat rows store.
 */
public class CallMediaTypes {

    public enum MessageType {
        E_UNKNOWN_CHAT_TYPE,
        E_TEXTPLAIN,
        E_TEXTHTML,
        /**
         * Ordinal 3; FileSender.sendLocation stores and sends this code.
         */
        E_LOCATION,
        E_IMAGE,
        E_VIDEO,
        E_CONTACT,
        E_DOCUMENT,
        E_AUDIO
    }

    /** The media of a call whose mute state a peer reports. */
    public enum MediaKind {
        /**
         * Voice encodes as 0, video as 1.
         */
        E_MEDIA_TYPE_VOICE,
        E_MEDIA_TYPE_VIDEO
    }
}
