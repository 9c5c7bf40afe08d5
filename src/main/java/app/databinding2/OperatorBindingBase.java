/*
 * Abstract holder of a top-up operator row. The icon, root layout and price text are fixed in the
 * constructor as public fields, and mInfo starts null and is written only by subclasses.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.app.hallocall.mobiletopup.Models.Operator;

/**
 * Base for a top-up operator row. mInfo is left for subclasses, and setTopUpItem is the abstract
 * setter they implement.
 */
public abstract class OperatorBindingBase extends ViewDataBinding {

    public final android.widget.ImageView iconImg;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final android.widget.TextView priceTv;
    // variables
    protected Operator mInfo;

    protected OperatorBindingBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView iconImg
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.TextView priceTv
    ) {
        super(bindingComponent, root, localFieldCount);
        this.iconImg = iconImg;
        this.rootLayout = rootLayout;
        this.priceTv = priceTv;
    }
    /**
     * Callers set the operator through this method; the base class itself never reads mInfo.
     */
    public abstract void setTopUpItem(Operator info);

}
