/*
 * Binds one currency row: setCurrency, or setVariable with id 4, stores a CurrencyInfo and sets a
 * dirty bit. executeBindings copies and clears the bits under the lock, then writes the currency's
 * name and code into two text views. The constructor passes the row's root layout and two image
 * views up to WalletItemBinding and keeps the two text views itself.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.model.CurrencyInfo;

import com.app.hallocall.R;

/**
 * Binds the name and the code of a CurrencyInfo into the untagged text views of slots 1 and 2.
 * The root is the itemLayout field.
 */
public class WalletCurrencyItemlistBinding extends WalletItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only slots 3 and 4 need ids; slots 0 to 2 are found without one, and the count of 5 passed
     * to mapBindings covers slots 0 to 4.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iconImg, 3);
        sViewsWithIds.put(R.id.selectionView, 4);
    }
    /**
     * Bit 0x1 marks a new currency and 0x2 a full rebind. -1 starts with every bit set.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;

    public WalletCurrencyItemlistBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WalletCurrencyItemlistBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[4]
            );
        this.itemLayout.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and clearing under the lock means that a setCurrency during the pass sets a
            // bit the next pass will see.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CurrencyInfo currency = this.mCurrency;
        String name = null;
        String code = null;
        // Either bit triggers the writes: after setCurrency the flags are 0x1, and 0x1 & 0x3 is
        // nonzero. A null currency leaves name and code null, so both views are set to null.
        if ((dirtyFlags & 0x3L) != 0 && currency != null) {
            name = currency.getCurrencyName();
            code = currency.getCurrencyCode();
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, name);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, code);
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
    public void setCurrency(CurrencyInfo currency) {
        this.mCurrency = currency;
        synchronized(this) {
            // OR keeps a pending 0x2 from invalidateAll instead of overwriting it.
            mDirtyFlags |= 0x1L;
        }
        // Notifies with the same id 4 that setVariable accepts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 4) {
            return false;
        }
        // The cast throws ClassCastException if id 4 comes with an object of another type.
        setCurrency((CurrencyInfo) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
