/*
 * Receives the tapped item untyped, so implementers must cast it to Country or Operator.
 */
package com.app.hallocall.mobiletopup.Callbacks;

/**
 * A row of CountryAdapter was tapped; the item is the row's Country or Operator.
 */
public interface ItemClickCallback {
    void onItemClick(Object object);
}
