/*
 * Abstract base that exposes the operator-selection screen's views as public final fields. These
 * are the toolbar, the operator layout with its name text, image and loading bar, and the products
 * layout with its list, loading bar and next button. Subclasses map the inflated views and pass
 * each one in as a separate constructor argument.
 */
package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OperatorLayoutBaseBinding extends ViewDataBinding {

    // views
    public final Button nextButton;
    public final ImageView operatorImage;
    public final ConstraintLayout operatorLayout;
    public final ProgressBar operatorLoading;
    public final TextView operatorNameText;
    public final ConstraintLayout productsLayout;
    public final ProgressBar productsLoading;
    public final RecyclerView productsRecycler;
    public final Toolbar toolbar;

    /**
     * Arguments are positional and many share a type. A subclass that passes them in the wrong
     * order still compiles but assigns the wrong view, and OperatorLayoutBinding relies on this
     * exact order.
     */
    protected OperatorLayoutBaseBinding(Object bindingComponent, View root, int localFieldCount, ImageView arrow, TextView chooseOperatorText, TextView hint, Button nextButton, ImageView operatorImage, ConstraintLayout operatorLayout, ProgressBar operatorLoading, TextView operatorNameText, ConstraintLayout productsLayout, ProgressBar productsLoading, RecyclerView productsRecycler, ConstraintLayout spinnerLayout, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.nextButton = nextButton;
        this.operatorImage = operatorImage;
        this.operatorLayout = operatorLayout;
        this.operatorLoading = operatorLoading;
        this.operatorNameText = operatorNameText;
        this.productsLayout = productsLayout;
        this.productsLoading = productsLoading;
        this.productsRecycler = productsRecycler;
        this.toolbar = toolbar;
    }
}
