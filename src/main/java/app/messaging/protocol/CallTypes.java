/*
 * Three enums whose ordinals RequestFactory sends.
 */
package app.messaging.protocol;

/**
 * Call enums of the signalling protocol. Their ordinals go on the wire (stcalltype in the call
 * pushes), so the order of the constants is part of the protocol.
 */
public class CallTypes {

    public enum CallType {
        E_VOICECALL,
        E_VIDEOCALL,
        E_PSTNCALL
    }

    public enum CallDirection {
        /**
         * This is the only direction, so it always encodes as 0.
         */
        E_OUTGOING
    }

    /** What an SMS status report tells the sender. */
    public enum CallMedium {
        /**
         * Delivery encodes as 0, read as 1.
         */
        E_SMS_STATUS_TYPE_DELIVERY,
        E_SMS_STATUS_TYPE_READ
    }
}
