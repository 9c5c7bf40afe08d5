package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base holding a root layout, title and subtitle texts, four RecyclerViews, a footer, a toolbar
 * and an empty-state text as public final fields.
 */
public abstract class RecyclerLayoutBindingBase extends ViewDataBinding {

    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final android.widget.TextView titleTv;
    public final android.widget.TextView subtitleTv;
    public final androidx.recyclerview.widget.RecyclerView listRecyclerView1;
    public final androidx.recyclerview.widget.RecyclerView listRecyclerView2;
    public final androidx.recyclerview.widget.RecyclerView listRecyclerView3;
    public final androidx.recyclerview.widget.RecyclerView listRecyclerView4;
    public final android.widget.TextView footerTv;
    public final androidx.appcompat.widget.Toolbar headerToolbar;
    public final android.widget.TextView emptyStateTv;

    /**
     * Twelve views arrive in this fixed order. A subclass must cast its binding slots to match it,
     * or construction throws ClassCastException or wires views to the wrong fields.
     */
    protected RecyclerLayoutBindingBase(Object bindingComponent, View root, int localFieldCount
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
        this.titleTv = titleTv;
        this.subtitleTv = subtitleTv;
        this.listRecyclerView1 = listRecyclerView1;
        this.listRecyclerView2 = listRecyclerView2;
        this.listRecyclerView3 = listRecyclerView3;
        this.listRecyclerView4 = listRecyclerView4;
        this.footerTv = footerTv;
        this.headerToolbar = headerToolbar;
        this.emptyStateTv = emptyStateTv;
    }

}
