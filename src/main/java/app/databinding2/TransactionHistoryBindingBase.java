/*
 * Abstract holder of the transaction history screen's views. A subclass passes twelve views in a
 * fixed order, and the constructor stores the root, four text views, four RecyclerViews and the
 * toolbar as public final fields that callers use directly.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base holding a root layout, four tab texts with their four RecyclerViews and a toolbar as
 * public final fields.
 */
public abstract class TransactionHistoryBindingBase extends ViewDataBinding {

    /**
     * Final fields are set only in the constructor, so each one points at the same view for the
     * binding's whole life.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final android.widget.TextView callCostTab;
    public final android.widget.TextView didTab;
    public final androidx.recyclerview.widget.RecyclerView callCostList;
    public final androidx.recyclerview.widget.RecyclerView didList;
    public final androidx.recyclerview.widget.RecyclerView rechargeList;
    public final androidx.recyclerview.widget.RecyclerView smsList;
    public final android.widget.TextView smsTab;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.widget.TextView rechargeTab;

    /**
     * Twelve views arrive in this fixed order. A subclass must cast its binding slots to match it,
     * or construction throws ClassCastException or wires views to the wrong fields.
     */
    protected TransactionHistoryBindingBase(Object bindingComponent, View root, int localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.TextView callCostTab
        , android.widget.LinearLayout dateLayout
        , android.widget.TextView didTab
        , android.widget.LinearLayout headLayout
        , androidx.recyclerview.widget.RecyclerView callCostList
        , androidx.recyclerview.widget.RecyclerView didList
        , androidx.recyclerview.widget.RecyclerView rechargeList
        , androidx.recyclerview.widget.RecyclerView smsList
        , android.widget.TextView smsTab
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView rechargeTab
    ) {
        // Java requires the parent constructor to run first; it receives localFieldCount, and the
        // fields are assigned only after it returns, so they are unset while it runs.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.callCostTab = callCostTab;
        this.didTab = didTab;
        this.callCostList = callCostList;
        this.didList = didList;
        this.rechargeList = rechargeList;
        this.smsList = smsList;
        this.smsTab = smsTab;
        this.toolbar = toolbar;
        // Subclasses can use these fields as soon as this constructor returns, as
        // TransactionHistoryBinding does with rootLayout.
        this.rechargeTab = rechargeTab;
    }

}
