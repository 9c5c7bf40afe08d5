/*
 * Abstract holder of the promotions screen's toolbar and its two button layouts, each set once in
 * the constructor. ActivityPromotionsBindingImpl supplies the views from its mapped array.
 */
package app.databinding2;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * A toolbar and two ConstraintLayouts. There are no bound variables, so the binding never writes
 * to any of them.
 */
public abstract class ActivityPromotionsBinding extends ViewDataBinding {
    public final ConstraintLayout mobileTopupButton;

    public final ConstraintLayout internationalCallsButton;

    public final Toolbar toolbar;

    /**
     * internationalCallsButton is the first argument and mobileTopupButton the second, which is the reverse of
     * the field order above.
     */
    protected ActivityPromotionsBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout internationalCallsButton, ConstraintLayout mobileTopupButton, Toolbar toolbar, View viewone, View viewtwo) {
        super(bindingComponent, root, localFieldCount);
        // Each field is assigned from the parameter of the same name, so the reversed argument
        // order is settled here by name, not by position.
        this.internationalCallsButton = internationalCallsButton;
        this.mobileTopupButton = mobileTopupButton;
        this.toolbar = toolbar;
    }
}
