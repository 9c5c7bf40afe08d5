/*
 * Binds the call-details layout by mapping six views into an array and handing all of them to
 * CallDetailsBindingBase. The ConstraintLayout root sits at slot 0 and has no id entry, while
 * slots 1 to 5 come from sViewsWithIds. Construction maps the views, clears the root's tag, tags
 * the view with this binding and calls invalidateAll, which sets a flag and requests a rebind.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.R;

/**
 * All views go to CallDetailsBindingBase, and no variables are declared. A rebind therefore writes
 * nothing and only resets the flags.
 */
public class CallDetailsBinding extends CallDetailsBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Each id maps to the array slot that mapBindings fills with that view, so these numbers must
     * agree with the casts in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.detailsLayout, 1);
        sViewsWithIds.put(R.id.fileNameTv, 2);
        sViewsWithIds.put(R.id.durationTV, 3);
        sViewsWithIds.put(R.id.timeTv, 4);
        sViewsWithIds.put(R.id.datetv, 5);
    }

    /**
     * Starts at -1 (all bits set), but the constructor's invalidateAll replaces it with 1 before
     * any rebind runs.
     */
    private long dirtyFlags = -1L;

    public CallDetailsBinding(androidx.databinding.DataBindingComponent component, View view) {
        // The 6 sizes the bindings array: the root at slot 0 plus the five id'd views.
        this(component, view, mapBindings(component, view, 6, sIncludes, sViewsWithIds));
    }
    private CallDetailsBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        // The 0 is the count of observable local fields, which is why onFieldChange has nothing to
        // handle.
        super(component, view, 0
            , (TextView) bindings[5], (LinearLayout) bindings[1], (TextView) bindings[3], (TextView) bindings[2], (ConstraintLayout) bindings[0]

            , (TextView) bindings[4]
            );
        // mapBindings has already read the root's layout tag, so it is cleared, and setRootTag
        // then stores this binding on the view.
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound here; only the dirty flags are cleared.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means a rebind is still due, so this is true from invalidateAll
            // until the next executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Assigns 1 rather than OR-ing because no other bit is used, then requestRebind schedules
     * executeBindings.
     */
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
