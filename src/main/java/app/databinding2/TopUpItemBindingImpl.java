/*
 * Shows a Country in a top-up row as its name followed by its code in parentheses. setDetailsInfo
 * or setVariable stores the Country and sets a dirty bit, and requestRebind schedules a pass.
 * executeBindings snapshots and clears the flags under the lock before writing tvSubTitle.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.hallocall.mobiletopup.Models.Country;

public class TopUpItemBindingImpl extends TopUpItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * There is no id table. mapBindings finds both slots by their binding tags, the root in slot 0
     * and tvSubTitle in slot 1, and the constructor then clears those tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags;

    public TopUpItemBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing inside one lock means a setter that runs during the pass sets
            // its bit for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Country country = this.mDetailsInfo;
        String subtitle = null;
        // Mask 3 is bit 1 (setDetailsInfo) or bit 2 (invalidateAll). Either one rewrites the subtitle.
        long detailsInfoDirty = dirtyFlags & 3;
        if (detailsInfoDirty != 0) {
            String code;
            String name;
            if (country != null) {
                code = country.getCode();
                name = country.getName();
            } else {
                code = null;
                name = null;
            }
            // For example, name "France" and code "FR" give "France(FR)", and a null Country gives
            // "null(null)".
            subtitle = name + "(" + code + ")";
        }
        if (detailsInfoDirty != 0) {
            TextViewBindingAdapter.setText(this.tvSubTitle, subtitle);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // app.databinding2.TopUpItemBinding
    public void setDetailsInfo(Country country) {
        this.mDetailsInfo = country;
        synchronized (this) {
            // The OR keeps a pending bit 2 from invalidateAll, so both reasons reach the same
            // pass.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    private TopUpItemBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (ConstraintLayout) bindings[0], (TextView) bindings[1]);
        // All bits are set until invalidateAll narrows them to 2. The first pass writes the subtitle
        // either way.
        this.mDirtyFlags = -1L;
        this.viewLayout.setTag(null);
        this.tvSubTitle.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 3 is the same id setDetailsInfo reports to notifyPropertyChanged. Any other id returns
        // false, and a value that is not a Country fails the cast.
        if (variableId != 3) {
            return false;
        }
        setDetailsInfo((Country) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
