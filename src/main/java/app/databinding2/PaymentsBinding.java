/*
 * Binds the payments layout. mapBindings resolves the header, toolbar, payments list and
 * no-payments text by id, and the private constructor passes them to PaymentsBaseBinding and tags
 * the root with this binding. invalidateAll then queues the first rebind. With no variables or
 * observed fields, executeBindings only clears the dirty flags.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;

public class PaymentsBinding extends PaymentsBaseBinding {

    // views
    private final ConstraintLayout rootLayout;

    // binding stuff
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.headerLayout, 1);
        viewsWithIds.put(R.id.toolbarPaymets, 2);
        viewsWithIds.put(R.id.paymentsRv, 3);
        viewsWithIds.put(R.id.noPaymentsTv, 4);
    }

    // data
    private long mDirtyFlags = -1L;


    public PaymentsBinding(DataBindingComponent bindingComponent, View root) {
        // Size 5 gives slot 0 to the root ConstraintLayout and slots 1 to 4 to the ids in
        // viewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private PaymentsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base expects header, text, list, toolbar, so the slots go 1, 4, 3, 2 rather than in
        // id order.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1],
                (TextView) bindings[4],
                (RecyclerView) bindings[3],
                (Toolbar) bindings[2]);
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
            // Overwrites any earlier value with 1. There is only one flag, so this marks
            // everything dirty.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
