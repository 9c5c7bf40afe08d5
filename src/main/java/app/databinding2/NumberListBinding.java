/*
 * Exposes a layout of fifteen id-mapped views under a ConstraintLayout root, including a
 * RecyclerView, a search EditText, a Spinner, a Button and a MaterialToolbar, and binds no values
 * into them. mapBindings fills a sixteen-slot array from the id table. The constructor passes the
 * slots to NumberListBindingBase in that class's parameter order.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.R;

/**
 * Binds no variables. executeBindings() only clears the dirty state and invalidateAll sets the single bit
 * 0x1.
 */
public class NumberListBinding extends NumberListBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.listlayout, 1);
        sViewsWithIds.put(R.id.searchLayout, 2);
        sViewsWithIds.put(R.id.searchEdt, 3);
        sViewsWithIds.put(R.id.searchImg, 4);
        sViewsWithIds.put(R.id.searchCancel, 5);
        sViewsWithIds.put(R.id.didRV, 6);
        sViewsWithIds.put(R.id.noDataFoundTv, 7);
        sViewsWithIds.put(R.id.getNumberLayout, 8);
        sViewsWithIds.put(R.id.getNumebrs, 9);
        sViewsWithIds.put(R.id.cityLayout, 10);
        sViewsWithIds.put(R.id.dropDownImg, 11);
        sViewsWithIds.put(R.id.cityNameTv, 12);
        sViewsWithIds.put(R.id.countryCodeLayout, 13);
        sViewsWithIds.put(R.id.countryCodeTv, 14);
        sViewsWithIds.put(R.id.toolbar, 15);
    }
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mboundView0;

    public NumberListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 covers the root in slot 0 plus the fifteen table entries in slots 1 to 15.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private NumberListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional: slot 10 (cityLayout) fills the first parameter and slot 15
        // (toolbar) the last. Slot 1 (listlayout) becomes searchLayout, and slot 2 (searchLayout)
        // becomes searchRelativeLayout. The view with id cityNameTv must be a Spinner or this cast
        // throws.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.Spinner) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.Button) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[15]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag mapBindings used to find the root, leaving it empty once mapping is done.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Clearing every bit makes hasPendingBindings return false until invalidateAll
                // runs again.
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
        // There are no variables, so every id returns false and the value is ignored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
