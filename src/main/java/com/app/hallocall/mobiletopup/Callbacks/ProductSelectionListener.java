/*
 * Callback through which a product list hands the top-up product the user picked to the screen
 * that listens for it.
 */
package com.app.hallocall.mobiletopup.Callbacks;

import com.app.hallocall.mobiletopup.Models.OperatorDetails;

/**
 * A product of ProductAdapter was picked.
 */
public interface ProductSelectionListener {
    void onProductSelected(OperatorDetails operatorDetails);
}
