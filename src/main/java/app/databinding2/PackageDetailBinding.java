/*
 * Exposes a layout of four TextViews under a ConstraintLayout root and binds no values into them.
 * The id table puts the TextViews in slots 1 to 4 of a five-slot array with the root in slot 0.
 * The constructor hands them to PackageDetailBindingBase, and the dirty flags only record whether
 * a pass is pending.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.app.hallocall.R;

import app.model.BundlePackage;

public class PackageDetailBinding extends PackageDetailBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.packageNameTv, 1);
        sViewsWithIds.put(R.id.packageExpiry, 2);
        sViewsWithIds.put(R.id.remainingMinutes, 3);
        sViewsWithIds.put(R.id.costTv, 4);
    }
    private long mDirtyFlags = -1L;

    public PackageDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 5 is the root plus the four table entries.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PackageDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional and follow the base constructor's order: slot 4 (costTv) comes
        // first, then packageExpiry and packageNameTv, then the root as packageLayout, and
        // remainingMinutes last.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        // The root is kept as packageLayout, so its tag is cleared through that field, not a
        // separate mboundView0.
        this.packageLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x2 and schedules the first pass.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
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

    @Override
    public void setPackageInfo(BundlePackage info) {}

    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value makes hasPendingBindings() report pending work. executeBindings() ignores which bit is set and
            // only clears them all.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted, so setVariable reports false for each one.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
