/*
 * Concrete promotions binding. The public constructor maps the inflated layout into a six-slot
 * array using the id table built in the static block. The private constructor hands slots 1 to 5
 * to the base class and keeps slot 0 as the root. With no variables, every pass only resets the
 * dirty flags, and setVariable refuses every id.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.R;

public class ActivityPromotionsBindingImpl extends ActivityPromotionsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Indices 1 to 5 are looked up by id. The root, at index 0, is read from the array and its tag
     * is cleared.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Every read and write holds this object's lock, so a pass and an invalidate never interleave.
     */
    private long mDirtyFlags;

    private final ConstraintLayout mboundView0;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Keys are R.id values and values are array slots. A view that lacks its id leaves its
        // slot null, and the base field then ends up null.
        sparseIntArray.put(R.id.toolabarPromotions, 1);
        sparseIntArray.put(R.id.internationalCalls, 2);
        sparseIntArray.put(R.id.viewone, 3);
        sparseIntArray.put(R.id.mobileTopUp, 4);
        sparseIntArray.put(R.id.viewtwo, 5);
    }

    public ActivityPromotionsBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // Array size 6 is the highest index, 5, plus one.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    /**
     * There are no bound expressions, so a pass only clears flags.
     */
    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Bit 1 is the only bit set after construction.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    private ActivityPromotionsBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // internationalCallsButton is taken from internationalCalls (index 2), and mobileTopupButton
        // from mobileTopUp (index 4).
        super(dataBindingComponent, view, 0, (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[4], (Toolbar) bindings[1], (View) bindings[3], (View) bindings[5]);
        // Replaced at once by invalidateAll below.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the plain tag the layout gave the root before setRootTag records this binding on
        // the view.
        this.mboundView0.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
