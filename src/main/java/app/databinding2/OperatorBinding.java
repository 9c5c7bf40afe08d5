/*
 * Binding for an operator row that shows an Operator's rate string in priceTv. setTopUpItem stores
 * the operator in mInfo, sets dirty bit 1, announces variable id 8 and requests a rebind, while
 * invalidateAll sets bit 2. executeBindings swaps the flags out under the lock and, if either bit
 * is set, writes the rate or null to priceTv. setVariable accepts only id 8.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.hallocall.R;
import com.app.hallocall.mobiletopup.Models.Operator;

public class OperatorBinding extends OperatorBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the operator image is found by id, in slot 2; slots 0 and 1 come from layout tags,
        // and the constructor casts the three slots to the root layout, the image and the price
        // text.
        sViewsWithIds.put(R.id.operatorImg, 2);
    }

    public OperatorBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private OperatorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[2], (ConstraintLayout) bindings[0], (TextView) bindings[1]);
        this.dirtyFlags = -1;
        this.rootLayout.setTag(null);
        this.priceTv.setTag(null);
        setRootTag(root);
        // Overwrites the -1 above with 2, so the first pass writes priceTv even if no operator was
        // set.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        String rate = null;
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Operator operator = this.mInfo;
        // A null operator leaves rate null, so priceTv is cleared instead of keeping an older
        // price.
        if ((flags & 3) != 0 && operator != null) {
            rate = operator.getRate();
        }
        // Bit 1 after setTopUpItem or bit 2 after invalidateAll both pass the mask 3; with flags
        // of 0, priceTv is left untouched.
        if ((flags & 3) != 0) {
            TextViewBindingAdapter.setText(this.priceTv, rate);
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

    @Override
    public void setTopUpItem(Operator topUpItem) {
        this.mInfo = topUpItem;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 8) {
            return false;
        }
        setTopUpItem((Operator) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
