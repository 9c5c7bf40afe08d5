/*
 * Exposes a layout of nine id-mapped views, among them a RecyclerView, an EditText, several
 * TextViews and a MaterialToolbar, under a ConstraintLayout root, and binds no values into them.
 * The static table maps the ids to slots 1 to 9 of the array mapBindings fills, with slot 0 as the
 * root. The constructor hands the slots to SetCallIdBinding in that class's parameter order, and
 * the dirty flags only record whether a pass is pending.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.main.core.databinding.SetCallIdBinding;

import com.app.hallocall.R;

public class DidListBinding extends SetCallIdBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.listlayout, 1);
        sViewsWithIds.put(R.id.searchLayout, 2);
        sViewsWithIds.put(R.id.searchEdt, 3);
        sViewsWithIds.put(R.id.searchImg, 4);
        sViewsWithIds.put(R.id.searchCancel, 5);
        sViewsWithIds.put(R.id.didRV, 6);
        sViewsWithIds.put(R.id.setCallerId, 7);
        sViewsWithIds.put(R.id.noDataFoundTv, 8);
        sViewsWithIds.put(R.id.toolbar, 9);
    }
    /**
     * With every bit set, work stays pending until executeBindings() first clears it.
     */
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mboundView0;

    public DidListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 10 sizes the array to the root plus the nine table entries, so a new table
        // entry needs a larger count or its index falls outside the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DidListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional, so slot 6 (didRV) fills the first parameter and slot 9
        // (toolbar) the last. Changing the table means re-checking these casts and their order.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[9]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        // Nothing is bound, so the pass only clears the flags, and hasPendingBindings then returns
        // false until the next invalidateAll.
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused and the value is ignored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With 0 local fields passed to the base class, no observable is registered here and there
        // is no field change to handle.
        return false;
    }
}
