package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base holding a root layout, four tab texts with their four RecyclerViews and a toolbar as
 * public final fields.
 */
public abstract class TransactionHistoryBindingBase extends ViewDataBinding {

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
        , android.widget.TextView titleTv
        , android.widget.LinearLayout titleLayout
        , android.widget.TextView subtitleTv
        , android.widget.LinearLayout ticketMainIconLayout
        , androidx.recyclerview.widget.RecyclerView listRecyclerView1
        , androidx.recyclerview.widget.RecyclerView listRecyclerView2
        , androidx.recyclerview.widget.RecyclerView listRecyclerView3
        , androidx.recyclerview.widget.RecyclerView listRecyclerView4
        , android.widget.TextView footerTv
        , androidx.appcompat.widget.Toolbar headerToolbar
        , android.widget.TextView emptyStateTv
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.callCostTab = titleTv;
        this.didTab = subtitleTv;
        this.callCostList = listRecyclerView1;
        this.didList = listRecyclerView2;
        this.rechargeList = listRecyclerView3;
        this.smsList = listRecyclerView4;
        this.smsTab = footerTv;
        this.toolbar = headerToolbar;
        this.rechargeTab = emptyStateTv;
    }

}
