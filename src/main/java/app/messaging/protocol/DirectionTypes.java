/*
 * E_TO_SERVER goes on the wire as 1, E_FROM_SERVER as 2.
 */
package app.messaging.protocol;

/** Direction of a broadcast message; the ordinal goes on the wire. */
public class DirectionTypes {

    public enum SendDirection {
        E_UNKNOWN_SEND_DIRECTION,
        E_TO_SERVER,
        E_FROM_SERVER
    }
}
