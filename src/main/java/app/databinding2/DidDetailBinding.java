/*
 * Connects one DidNumber to three TextViews under a ConstraintLayout root: the name, number and
 * date. A DidNumber arrives through setDidInfo or setVariable with id 1. Either path stores it,
 * sets bit 0x1 of mDirtyFlags and asks for a rebind, while invalidateAll sets bit 0x2 instead.
 * executeBindings later takes and clears the flags under the object's lock and, when either bit is
 * set, copies the three strings into the views.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.did.DidNumber;

public class DidDetailBinding extends DidDetailBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mboundView0;

    public DidDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a four-slot array. Slot 0 holds the root ConstraintLayout and slots 1
        // to 3 hold the number, date and name views, as the casts below take them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DidDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags mapBindings used to find these views, leaving them empty once mapping is
        // done.
        this.nameTv.setTag(null);
        this.dateTv.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.numberTv.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x2, so the first pass gets through the 0x3 check
        // and fills the views from mDidInfo, which nothing has set yet.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the flags in one locked step means a setDidInfo during the pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DidNumber didInfo = this.mDidInfo;
        String name = null;
        String number;
        String date;
        // Example: after setDidInfo(info) the flags are 0x1, and 0x1 & 0x3 is nonzero, so the
        // three getters run. With a null DidNumber the strings stay null and the views are given
        // null.
        if ((dirtyFlags & 0x3L) != 0 && didInfo != null) {
            name = didInfo.getName();
            number = didInfo.getNumber();
            date = didInfo.getDate();
        } else {
            number = null;
            date = null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameTv, name);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateTv, date);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numberTv, number);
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

    @Override
    public void setDidInfo(DidNumber info) {
        this.mDidInfo = info;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells registered property-change callbacks that variable 1 changed, then schedules the
        // pass.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 1 is the only variable, and any other id returns false so the caller knows it was not
        // applied.
        if (variableId != 1) {
            return false;
        }
        // A non-null value that is not a DidNumber throws ClassCastException here. Null is
        // accepted and clears the three views on the next pass.
        setDidInfo((DidNumber) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
