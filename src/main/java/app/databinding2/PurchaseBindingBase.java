/*
 * Abstract holder that a subclass builds with the views of a purchase screen. The constructor
 * keeps the cost, monthly and setup price texts, the purchase button and the toolbar as public
 * final fields, and the DidNumber to show is held in callerIdInfo for setCallerIdInfo to fill.
 */
package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.hallocall.did.DidNumber;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Detail screen bound to a DidNumber through setCallerIdInfo. Only five of the ten views passed in
 * are kept as fields.
 */
public abstract class PurchaseBindingBase extends ViewDataBinding {

    public final Button purchaseButton;

    public final TextView setupPriceTv;

    /**
     * Nothing here assigns it, so it stays null until a subclass stores a number.
     */
    protected DidNumber callerIdInfo;

    public final MaterialToolbar toolbar;

    public final TextView monthlyPriceTv;

    public final TextView costTv;

    /**
     * Positional arguments. costTv is the second argument, monthlyPriceTv the fifth, purchaseButton
     * the eighth, setupPriceTv the ninth and the toolbar the last.
     */
    protected PurchaseBindingBase(Object bindingComponent, View root, int localFieldCount, LinearLayout cityLayout, TextView costTv, LinearLayout countryLayout, LinearLayout monthlyLayout, TextView monthlyPriceTv, LinearLayout numberLayout, LinearLayout oneTimeLayout, Button purchaseButton, TextView setupPriceTv, MaterialToolbar toolbar) {
        // The parent constructor runs first, so the view fields below are still unset while it
        // runs.
        super(bindingComponent, root, localFieldCount);
        this.costTv = costTv;
        this.monthlyPriceTv = monthlyPriceTv;
        this.purchaseButton = purchaseButton;
        this.setupPriceTv = setupPriceTv;
        this.toolbar = toolbar;
    }

    public abstract void setCallerIdInfo(DidNumber didNumber);
}
