package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.hallocall.R;
import com.app.hallocall.did.DidNumber;

public class CallerIdBindingImpl extends CallerIdBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Only indices 2 and 3 are looked up by id. Indices 0 and 1 are the root and numberTv, and the
     * constructor reads them from the array and clears their tags.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.calleridIcon, 2);
        sparseIntArray.put(R.id.rrSelect, 3);
    }

    public CallerIdBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // Array size 4 is the highest index, 3, plus one.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        String number;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        DidNumber didNumber = this.mCallerIdInfo;
        // Mask 3 is bit 1 (setCallerIdInfo) or bit 2 (invalidateAll).
        long callerIdInfoDirty = dirtyFlags & 3;
        // If there is no DidNumber, null is passed to numberTv rather than keeping the previous
        // row's number.
        if (callerIdInfoDirty == 0 || didNumber == null) {
            number = null;
        } else {
            number = didNumber.getNumber();
        }
        if (callerIdInfoDirty != 0) {
            TextViewBindingAdapter.setText(this.numberTv, number);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Assigns 2, dropping a pending bit 1. That is harmless because mask 3 covers both bits.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // app.databinding2.CallerIdBinding
    public void setCallerIdInfo(DidNumber didNumber) {
        // Stored before the bit is raised, so a pass that sees bit 1 reads this DidNumber.
        this.mCallerIdInfo = didNumber;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    private CallerIdBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (View) bindings[2], (RadioButton) bindings[3], (TextView) bindings[1], (ConstraintLayout) bindings[0]);
        // All bits are set until invalidateAll narrows them to 2. Either way, the first pass writes
        // numberTv.
        this.mDirtyFlags = -1L;
        this.numberTv.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 5) {
            return false;
        }
        setCallerIdInfo((DidNumber) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
