/*
 * Concrete DID number row binding. mapBindings fills a four-slot array: slot 0 is the root, slots
 * 2 and 3 are the price text and select button found by id, and slot 1 is the number view.
 * setDidInfo, or setVariable with id 1, sets bit 0x1. executeBindings then writes the number into
 * slot 1 and leaves the price and button to the caller.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.base.common.databinding.ItemDidNumbersBinding;

import com.app.hallocall.R;
import com.app.hallocall.did.DidNumber;

/**
 * Binds the number of a DidNumber offered for purchase into the untagged text view of slot 1.
 */
public class ItemDidnumbersBinding extends ItemDidNumbersBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot numbers must stay below 4, the array size used in the public constructor.
        sViewsWithIds.put(R.id.priceText, 2);
        sViewsWithIds.put(R.id.selectButton, 3);
    }
    /**
     * Bit 0x1 marks a new didInfo and 0x2 a full rebind. -1 starts with every bit set.
     */
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mboundView0;
    /**
     * Receives the number; the price and the button are reached through the public base fields
     * instead.
     */
    private final android.widget.TextView mboundView1;

    public ItemDidnumbersBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDidnumbersBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DidNumber didInfo = this.mDidInfo;
        String number = null;
        // A null didInfo leaves number null, so setText clears the view's text.
        if ((dirtyFlags & 0x3L) != 0 && didInfo != null) {
            number = didInfo.getNumber();
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, number);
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
        // Stored before the bit is set, so the next snapshot sees the new object.
        this.mDidInfo = info;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 1 is the same one setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces any pending 0x1 bit; 0x2 is also in the 0x3 mask, so the number is still
            // rewritten.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 1) {
            return false;
        }
        // A value of another type passed with id 1 makes the cast throw ClassCastException.
        setDidInfo((DidNumber) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
