/*
 * Exposes a form layout of eight id-mapped views under a ConstraintLayout root: two EditTexts, a
 * Button, four TextViews and a Toolbar. It binds no values into them. The table assigns the views
 * to slots 1 to 8 of a nine-slot array filled by mapBindings, with slot 0 as the root. The
 * constructor passes the slots to SupportFormBindingBase, and the dirty flags only track whether a
 * pass is pending.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.R;

public class SupportFormBinding extends SupportFormBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.supportToolabr, 1);
        sViewsWithIds.put(R.id.chooseFileButton, 2);
        sViewsWithIds.put(R.id.textAreaEdt, 3);
        sViewsWithIds.put(R.id.placeHodlerEdt, 4);
        sViewsWithIds.put(R.id.fileNameTv, 5);
        sViewsWithIds.put(R.id.sendForm, 6);
        sViewsWithIds.put(R.id.topicTitle, 7);
        sViewsWithIds.put(R.id.textArea, 8);
    }
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mboundView0;

    public SupportFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 9 covers the root plus the eight table entries.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SupportFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional in the base constructor's order: slot 2 first, then 5, 4, 6, 1,
        // 8, 3 and 7. Slot 4 (placeHodlerEdt) becomes the subject field and slot 3 (textAreaEdt)
        // the message field.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag mapBindings read from the root, leaving it empty once mapping is done.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Swaps the all-ones start value for 0x1 and schedules the first pass.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
                // There is nothing to bind, so only the flags are cleared, which ends the pending
                // state.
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
        // After the bit is set, hasPendingBindings() reports pending work until the next executeBindings().
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
