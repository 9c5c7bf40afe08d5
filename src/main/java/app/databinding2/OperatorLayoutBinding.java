/*
 * Binds the operator-selection layout to OperatorLayoutBaseBinding. The public constructor has
 * mapBindings resolve thirteen views by id into a 14-slot array. The private constructor casts
 * each slot to its widget type, hands the views to the base in its parameter order, and calls
 * invalidateAll to schedule the first rebind. There are no variables or observed fields, so
 * executeBindings just resets the dirty flags and the views keep whatever the screen code sets.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;

public class OperatorLayoutBinding extends OperatorLayoutBaseBinding {

    // views
    private final ConstraintLayout rootLayout;

    // binding stuff
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Each id's value is its slot in the mapBindings array. Slot 0 is the root ConstraintLayout,
     * which is why the ids start at 1 and the array has 14 slots.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.toolBarOperator, 1);
        viewsWithIds.put(R.id.operatorLayout, 2);
        viewsWithIds.put(R.id.chooseOperatorTv, 3);
        viewsWithIds.put(R.id.spinnerOperator, 4);
        viewsWithIds.put(R.id.arrow, 5);
        viewsWithIds.put(R.id.operatorNameTv, 6);
        viewsWithIds.put(R.id.operatorImg, 7);
        viewsWithIds.put(R.id.productsLayout, 8);
        viewsWithIds.put(R.id.hintTv, 9);
        viewsWithIds.put(R.id.productsRv, 10);
        viewsWithIds.put(R.id.nextBtn, 11);
        viewsWithIds.put(R.id.productsLoading, 12);
        viewsWithIds.put(R.id.operatorLoading, 13);
    }

    // data
    private long mDirtyFlags = -1L;

    public OperatorLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, includes, viewsWithIds));
    }

    private OperatorLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the base parameters. For example, arrow is slot 5 but is
        // passed first, while spinnerOperator, slot 4, is passed second to last as the spinner
        // layout. A wrong index throws ClassCastException only when the types differ; otherwise
        // the wrong view is bound without any error.
        super(bindingComponent, root, 0,
                (ImageView) bindings[5],
                (TextView) bindings[3],
                (TextView) bindings[9],
                (Button) bindings[11],
                (ImageView) bindings[7],
                (ConstraintLayout) bindings[2],
                (ProgressBar) bindings[13],
                (TextView) bindings[6],
                (ConstraintLayout) bindings[8],
                (ProgressBar) bindings[12],
                (RecyclerView) bindings[10],
                (ConstraintLayout) bindings[4],
                (Toolbar) bindings[1]);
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
            // Any nonzero flag counts as pending, so both the initial -1 and the 1 set by
            // invalidateAll report true.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
