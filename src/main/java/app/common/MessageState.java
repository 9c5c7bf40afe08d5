/*
 * Ordinal 0 is CANCEL and 1 is RESUME; reordering them changes the meaning of the extra.
 */
package app.common;

/**
 * What a file transfer was asked to do; the ordinal goes out as the "state" extra of
 * ChatActions.TRANSFER_STATE.
 */
public enum MessageState {
    CANCEL,
    RESUME
}
