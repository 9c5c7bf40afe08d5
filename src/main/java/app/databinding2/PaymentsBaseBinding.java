/*
 * Holds the payments screen's views for subclasses and their callers. The constructor stores the
 * no-payments text as noDataView and the payments RecyclerView as paymentList, so callers reach
 * them under those names rather than the parameter names.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for the payments binding; exposes noDataView, the payments list and the toolbar as
 * public final fields.
 */
public abstract class PaymentsBaseBinding
        extends ViewDataBinding {

    // views
    public final TextView noDataView;
    public final RecyclerView paymentList;
    public final Toolbar toolbar;

    /**
     * Parameters are positional, and PaymentsBinding passes the views in this order.
     */
    protected PaymentsBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                  LinearLayout headerLayout, TextView noPaymentsText,
                                  RecyclerView paymentsRecycler, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.noDataView = noPaymentsText;
        this.paymentList = paymentsRecycler;
        this.toolbar = toolbar;
    }
}
