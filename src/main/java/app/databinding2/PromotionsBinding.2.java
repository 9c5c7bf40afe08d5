package app.databinding2;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * A toolbar and two ConstraintLayouts. There are no bound variables, so the binding never writes
 * to any of them.
 */
public abstract class PromotionsBinding extends ViewDataBinding {
    public final ConstraintLayout contentLayout;

    public final ConstraintLayout promotionsLayout;

    public final Toolbar toabarPromotions;

    /**
     * promotionsLayout is the first argument and contentLayout the second, which is the reverse of
     * the field order above.
     */
    protected PromotionsBinding(Object obj, View view, int i2, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, Toolbar toolbar, View view2, View view3) {
        super(obj, view, i2);
        this.promotionsLayout = constraintLayout;
        this.contentLayout = constraintLayout2;
        this.toabarPromotions = toolbar;
    }
}
