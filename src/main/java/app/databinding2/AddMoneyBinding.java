/*
 * Connects the inflated add-money layout to a binding object. The public constructor maps the view
 * tree to an array, and the private one hands the mapped views to BaseHeaderBinding. The
 * dirty-flag methods drive the data-binding rebind cycle. There are no layout variables or
 * observed fields, so a rebind only clears the flags.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.R;

public class AddMoneyBinding extends BaseHeaderBinding {

    // views
    private final ConstraintLayout rootLayout;

    // binding stuff
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps four view ids to the slots that mapBindings fills. Slot 0 holds the root layout, so the
     * array size passed below is 5.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.addMoneyView, 1);
        viewsWithIds.put(R.id.balanceTv, 2);
        viewsWithIds.put(R.id.addView, 3);
        viewsWithIds.put(R.id.toolbarMore, 4);
    }

    // data
    private long mDirtyFlags = -1L;

    public AddMoneyBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private AddMoneyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments come from the slots given in viewsWithIds, not from their order.
        // addMoneyView is slot 1, addView is slot 3, balanceTv is slot 2 and toolbarMore is slot
        // 4.
        super(bindingComponent, root, 0,
                (RelativeLayout) bindings[1],
                (TextView) bindings[3],
                (TextView) bindings[2],
                (Toolbar) bindings[4]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root's tag is cleared and then setRootTag stores this binding on the root view, so
        // the binding can later be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // if (dirtyFlags == 0) -> nothing will happen anyway
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, so this is true after construction until the first
            // executeBindings runs.
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variable is declared, so every id is refused and the caller gets false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
