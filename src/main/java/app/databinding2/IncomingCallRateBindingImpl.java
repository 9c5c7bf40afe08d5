/*
 * Binds one RateEntry into a row of two TextViews. setInfo, or setVariable with id 2, stores the
 * entry, sets dirty bit 0x1 and requests a rebind. executeBindings later snapshots the flags,
 * reads the country name and rate, and writes both views. invalidateAll sets bit 0x2, so the same
 * pass rewrites both views from whatever entry is held.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.model.RateEntry;

public class IncomingCallRateBindingImpl extends IncomingCallRateBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 0x1 marks a new rateEntry and 0x2 a full rebind. -1 starts with every bit set.
     */
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout mboundView0;

    public IncomingCallRateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IncomingCallRateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the layout tags of the mapped views: slot 1 is the label, slot 2 the value and
        // slot 0 the root.
        this.labelTv.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.valueTv.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x2 set, so the first pass writes both views even before setInfo is
        // called.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear happen under one lock. A setter that runs after this point leaves its
        // bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the flag snapshot, so an entry stored by any setInfo that ran before the
        // snapshot is seen.
        RateEntry rateEntry = this.mRateEntry;
        String label = null;
        Object value = null;
        String valueText;
        // The mask 0x3 covers both bits, so a new entry or a full rebind refreshes both text
        // views.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null entry leaves label null, and setText then shows no text in labelTv.
            if (rateEntry != null) {
                label = rateEntry.getCountryName();
                value = rateEntry.getRate();
            }
            // String concatenation turns a null entry or a null value into the text "null".
            // Otherwise the value's toString() is shown.
            valueText = "" + value;
        } else {
            valueText = null;
        }
        // Repeats the same mask test, so when neither bit is set both views are left untouched.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelTv, label);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueTv, valueText);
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
    public void setInfo(RateEntry rateEntry) {
        // The field is written before the dirty bit is set, so the next pass reads this entry.
        this.mRateEntry = rateEntry;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 2 is the one setVariable accepts, so observers of that property hear of the change.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, which drops a pending 0x1; nothing is lost, because 0x2
            // passes the same 0x3 mask.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false without touching state. An object that is not a RateEntry,
        // passed with id 2, makes the cast throw ClassCastException.
        if (variableId != 2) {
            return false;
        }
        setInfo((RateEntry) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
