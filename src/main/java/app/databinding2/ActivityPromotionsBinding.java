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
    protected ActivityPromotionsBinding(Object obj, View view, int i2, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, Toolbar toolbar, View view2, View view3) {
        super(obj, view, i2);
        this.internationalCallsButton = constraintLayout;
        this.mobileTopupButton = constraintLayout2;
        this.toolbar = toolbar;
    }
}
