/*
 * A binding for the payment-mode screen that holds its two payment buttons and its toolbar as
 * final fields. A subclass sets them once, through the constructor.
 */
package com.app.core.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the payment mode screen: one button per payment mode and the toolbar.
 */
public abstract class SelectPaymentModeBinding extends ViewDataBinding {
    public final android.widget.Button cryptoButton;
    public final android.widget.Button stripeButton;
    public final androidx.appcompat.widget.Toolbar toolbar;
    protected SelectPaymentModeBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.Button cryptoButton
        , android.widget.Button stripeButton
        , androidx.appcompat.widget.Toolbar toolbar
    ) {
        // The base class receives the binding component, the root view and the count of observed
        // local fields. The three view references are assigned after that call returns.
        super(bindingComponent, root, localFieldCount);
        this.cryptoButton = cryptoButton;
        this.stripeButton = stripeButton;
        this.toolbar = toolbar;
    }
}
