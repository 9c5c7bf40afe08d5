/*
 * Callback interface with one method, called with the toggled contact's number.
 */
package app.callback;

/**
 * Receives the number of a contact whose row was tapped to pick or unpick it.
 */
public interface ContactToggleListener {
    void onContactToggled(String number);
}
