/*
 * Kept by name, so renaming a constant breaks a stored choice.
 */
package app.common;

/** Whether a call is recorded; CallController keeps the choice for the call's session by name. */
public enum RecordOption {
    RECORD,
    DONTRECORD
}
