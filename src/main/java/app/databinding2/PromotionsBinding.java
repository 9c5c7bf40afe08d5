/*
 * Binding for the promotions screen with no variables: it casts mapped views into the base class
 * and tracks one pending-rebind flag. Slots 1 to 5 come from the id map (loading view, empty text,
 * toolbar, header, list), and slot 0 is the root ConstraintLayout kept in rootLayout.
 * executeBindings writes nothing and only zeroes the flag.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;

public class PromotionsBinding extends BasePromotionsBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1;

    public PromotionsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PromotionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The toolbar is slot 3 and the header is slot 4, so they are passed out of slot order to
        // fit the base constructor's header, then list, then toolbar parameters.
        super(bindingComponent, root, 0, (ProgressBar) bindings[1], (TextView) bindings[2], (TextView) bindings[4], (RecyclerView) bindings[5], (Toolbar) bindings[3]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets flag 1 after the view setup so that a first, empty pass is scheduled.
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.loadingView, 1);
        sViewsWithIds.put(R.id.norPromotionsTv, 2);
        sViewsWithIds.put(R.id.toolbarPromotions, 3);
        sViewsWithIds.put(R.id.promotionsHeader, 4);
        sViewsWithIds.put(R.id.promotionsRv, 5);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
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
