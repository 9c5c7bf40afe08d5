/*
 * Abstract binding base for a promotion item: the subclass constructor passes one TextView, which
 * is stored in promotionsText and never changes afterwards.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding exposing the promotions text view as a public final field.
 */
public abstract class PromotionItemBaseBinding extends ViewDataBinding {

    // views
    public final TextView promotionsText;

    protected PromotionItemBaseBinding(Object bindingComponent, View root, int localFieldCount, TextView promotionsText) {
        super(bindingComponent, root, localFieldCount);
        this.promotionsText = promotionsText;
    }
}
