/*
 * Binds the transaction history layout: the public constructor gathers twelve views into a slot
 * array by id, and the private one casts each slot and hands it to TransactionHistoryBindingBase
 * in that class's parameter order. Once the views are in place it clears the root's tag, tags the
 * root with this binding and leaves a pass pending. Later passes only reset dirtyFlags, since
 * setVariable and onFieldChange refuse everything.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;

/**
 * This binding has no variables. Its flags only record whether the first pass has run, so
 * executeBindings has nothing to set.
 */
public class TransactionHistoryBinding extends TransactionHistoryBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Has no initializer, so it reads 0 until the constructor sets it.
     */
    private long dirtyFlags;

    static {
        // Each id maps a view to its slot in the array mapBindings returns. Slot 0 is the root, so
        // ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerviewCalls, 1);
        sViewsWithIds.put(R.id.recyclerviewsms, 2);
        sViewsWithIds.put(R.id.recyclerviewTopUp, 3);
        sViewsWithIds.put(R.id.recyclerviewNumbers, 4);
        sViewsWithIds.put(R.id.headLayout, 5);
        sViewsWithIds.put(R.id.calls, 6);
        sViewsWithIds.put(R.id.smsTransactions, 7);
        sViewsWithIds.put(R.id.topup, 8);
        sViewsWithIds.put(R.id.didNumber, 9);
        sViewsWithIds.put(R.id.dateLayout, 10);
        sViewsWithIds.put(R.id.toolbar, 11);
    }

    public TransactionHistoryBinding(DataBindingComponent bindingComponent, View root) {
        // There are 12 slots: the root plus the 11 ids above. Adding an id needs a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    /**
     * For example the second base parameter, callCostTab, gets slot 6, the view with R.id.calls,
     * and rechargeList gets slot 3, the view with R.id.recyclerviewTopUp.
     */
    private TransactionHistoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow slot numbers, not argument order. A view whose type changes in the
        // layout needs its cast changed here.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (TextView) bindings[6], (LinearLayout) bindings[10], (TextView) bindings[9], (LinearLayout) bindings[5], (RecyclerView) bindings[1], (RecyclerView) bindings[4], (RecyclerView) bindings[3], (RecyclerView) bindings[2], (TextView) bindings[7], (Toolbar) bindings[11], (TextView) bindings[8]);
        // Any nonzero value means pending; invalidateAll below replaces it with 1.
        this.dirtyFlags = -1;
        // rootLayout is usable here because the base constructor already assigned it from slot 0.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves a pass pending, so hasPendingBindings returns true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        // Called outside the lock, so scheduling a pass never happens while this binding's monitor
        // is held.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
