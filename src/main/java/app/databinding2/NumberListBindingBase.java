/*
 * Abstract holder that takes the list screen's views from NumberListBinding and exposes views it
 * receives as public final fields, each set once in the constructor.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class NumberListBindingBase extends ViewDataBinding {

    /**
     * Receives the view with id cityNameTv, which the subclass casts to Spinner.
     */
    public final android.widget.Spinner cityNameSpinner;
    public final androidx.constraintlayout.widget.ConstraintLayout countryCodeLayout;
    public final android.widget.TextView countryCodeTv;
    public final androidx.recyclerview.widget.RecyclerView didRecyclerView;
    public final androidx.constraintlayout.widget.ConstraintLayout getNumberLayout;
    public final android.widget.Button getNumbersBtn;
    /**
     * Holds slot 1, the view with id listlayout, not the one with id searchLayout.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout searchLayout;
    public final android.widget.TextView noDataFoundTv;
    /**
     * Holds slot 5, the view with id searchCancel.
     */
    public final android.widget.TextView searchCancelTv;
    public final android.widget.EditText searchEdt;
    /**
     * Holds slot 2, the view with id searchLayout.
     */
    public final android.widget.RelativeLayout searchRelativeLayout;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    /**
     * Order matters: NumberListBinding passes slots 10, 12, 13, 14, 6, 11, 8, 9, 1, 7, 5, 3, 4, 2
     * and 15 in this sequence, so adding or moving a parameter needs the same change to those
     * casts.
     */
    protected NumberListBindingBase(Object bindingComponent, View root, int localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout cityLayout
        , android.widget.Spinner cityNameSpinner
        , androidx.constraintlayout.widget.ConstraintLayout countryCodeLayout
        , android.widget.TextView countryCodeTv
        , androidx.recyclerview.widget.RecyclerView didRecyclerView
        , android.widget.ImageView dropDownImg
        , androidx.constraintlayout.widget.ConstraintLayout getNumberLayout
        , android.widget.Button getNumbersBtn
        , androidx.constraintlayout.widget.ConstraintLayout searchLayout
        , android.widget.TextView noDataFoundTv
        , android.widget.TextView searchCancelTv
        , android.widget.EditText searchEdt
        , android.widget.TextView searchImg
        , android.widget.RelativeLayout searchRelativeLayout
        , com.google.android.material.appbar.MaterialToolbar toolbar
    ) {
        // Because the subclass passes localFieldCount 0, ViewDataBinding tracks no observable
        // fields for this layout.
        super(bindingComponent, root, localFieldCount);
        this.cityNameSpinner = cityNameSpinner;
        this.countryCodeLayout = countryCodeLayout;
        this.countryCodeTv = countryCodeTv;
        this.didRecyclerView = didRecyclerView;
        this.getNumberLayout = getNumberLayout;
        this.getNumbersBtn = getNumbersBtn;
        this.searchLayout = searchLayout;
        this.noDataFoundTv = noDataFoundTv;
        this.searchCancelTv = searchCancelTv;
        this.searchEdt = searchEdt;
        this.searchRelativeLayout = searchRelativeLayout;
        this.toolbar = toolbar;
    }

}
