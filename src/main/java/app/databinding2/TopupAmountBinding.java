/*
 * Shows one OperatorDetails entry as a title and a dollar price. setDetails, or setVariable with
 * id 10, stores the entry and sets dirty bit 1, while invalidateAll sets bit 2; each schedules a
 * rebind. executeBindings takes and clears the flags under the lock. If either bit is set, it
 * builds the two texts and writes them into titleTv and valueTv.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.hallocall.mobiletopup.Models.OperatorDetails;

public class TopupAmountBinding extends BaseOperatorDetailBinding {

    // binding stuff
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * No views are found by id, so mapBindings locates all three slots through their binding tags,
     * which the constructor clears afterwards.
     */
    private static final SparseIntArray viewsWithIds = null;

    // data
    private long mDirtyFlags = -1L;

    public TopupAmountBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private TopupAmountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[1],
                (ConstraintLayout) bindings[0],
                (TextView) bindings[2]);
        this.detailLayout.setTag(null);

        this.titleTv.setTag(null);
        this.valueTv.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // if (dirtyFlags == 0) -> nothing will happen
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        OperatorDetails details = this.details;
        String selectedLabel = null, selectedPrice = null, selectedName = null;
        // Mask 3 covers both bits, so the first pass after construction, with flags of 2, fills
        // the views too.
        if ((dirtyFlags & 3L) != 0L) {
            if (details != null) {
                selectedLabel = details.getLabel();
                selectedName = details.getName();
                selectedPrice = details.getPrice();
            }

            // For example, name "Plan", label "10GB" and price "5" give the title "Plan 10GB" and
            // the value "$ 5".
            selectedName = selectedName + " ";
            selectedPrice = "$ " + selectedPrice;
            selectedLabel = selectedName + selectedLabel;
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.titleTv, selectedLabel);
            TextViewBindingAdapter.setText(this.valueTv, selectedPrice);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    // setter
    @Override
    public void setDetails(OperatorDetails details) {
        // The field is written before the flag is set, so the rebind that follows reads the new
        // details.
        this.details = details;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // Notifies property listeners with id 10, the same id that setVariable accepts.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 10) {
            return false;
        }
        setDetails((OperatorDetails) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
