/*
 * Row callbacks; RadioDidNumberAdapter passes null to onNumberSelected when a row is deselected.
 */
package com.app.hallocall.did;

public interface DidNumberListener {
    void onDeleteClicked(DidNumber didNumber, int position);
    void onNumberSelected(DidNumber didNumber);
}
