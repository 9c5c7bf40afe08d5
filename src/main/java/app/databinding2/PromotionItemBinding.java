/*
 * Binds a layout of a root ConstraintLayout and one promotions text view that has no variables, so
 * its only state is a dirty flag. The public constructor collects the two views into a slot array.
 * The private one passes the text view up, clears the root's tag, tags the root with this binding
 * and marks a pass pending.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.R;

/**
 * Binds the promotions layout; there are no expressions, so a rebind pass only clears the dirty
 * flags.
 */
public class PromotionItemBinding extends PromotionItemBaseBinding {

    // views
    private final ConstraintLayout rootLayout;

    // binding stuff
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Only the text view is listed; slot 0 is always the root, so its id needs no entry.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.promotionsTv, 1);
    }

    // data
    private long mDirtyFlags = -1L;

    public PromotionItemBinding(DataBindingComponent bindingComponent, View root) {
        // Slot 0 is the root and slot 1 the promotions text, so the count is 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }

    private PromotionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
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
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only zero versus nonzero is checked, so the value 2 marks a pending pass like any
            // other.
            mDirtyFlags = 2L;
        }
        // requestRebind asks the framework to schedule executeBindings, which then sets the flag
        // back to 0.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
