/*
 * Binds a summary row of three views, a LinearLayout root at slot 0 and two id'd text views,
 * handing all of them to BillItemBinding and declaring no variables. Construction maps the views,
 * clears the root's tag, tags the view and calls invalidateAll. executeBindings only clears the
 * flags, so a rebind changes no view.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.hallocall.R;

public class SummaryBinding extends BillItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Gives the array slot for each id: the date text at 1 and the cost text at 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.dateTv, 1);
        sViewsWithIds.put(R.id.costTv, 2);
    }

    /**
     * The -1 is overwritten by the constructor's invalidateAll.
     */
    private long dirtyFlags = -1L;

    public SummaryBinding(androidx.databinding.DataBindingComponent component, View view) {
        // 3 sizes the array: the root plus two id'd views.
        this(component, view, mapBindings(component, view, 3, sIncludes, sViewsWithIds));
    }
    private SummaryBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0
            , (TextView) bindings[2], (TextView) bindings[1], (LinearLayout) bindings[0]

            );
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
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Any nonzero value makes hasPendingBindings return true until the next executeBindings, and
     * no other bit is ever used.
     */
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
