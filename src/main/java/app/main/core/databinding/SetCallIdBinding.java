/*
 * Abstract holder whose constructor takes nine views in a fixed order and exposes four of them as
 * public final fields: the list, the no-data text, the set button and the toolbar.
 */
package app.main.core.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for DidListBinding, the caller id screen: the list of numbers, its empty text, the set
 * button and the toolbar. DidListBinding passes its casts in this parameter order.
 */
public abstract class SetCallIdBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView numbersRv;
    public final android.widget.TextView noDataFoundTv;
    public final android.widget.TextView setCallerIdBtn;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    protected SetCallIdBinding(Object bindingComponent, View root, int localFieldCount
        , androidx.recyclerview.widget.RecyclerView didRV
        , androidx.constraintlayout.widget.ConstraintLayout listlayout
        , android.widget.TextView noDataFoundTv
        , android.widget.TextView searchCancel
        , android.widget.EditText searchEdt
        , android.widget.TextView searchImg
        , android.widget.RelativeLayout searchLayout
        , android.widget.TextView setCallerId
        , com.google.android.material.appbar.MaterialToolbar toolbar
    ) {
        // The parent constructor runs before any field here is assigned.
        super(bindingComponent, root, localFieldCount);
        // Field and parameter names differ: didRV becomes numbersRv and setCallerId becomes
        // setCallerIdBtn, so a subclass must pass views by position, not by name.
        this.numbersRv = didRV;
        this.noDataFoundTv = noDataFoundTv;
        this.setCallerIdBtn = setCallerId;
        this.toolbar = toolbar;
    }
}
