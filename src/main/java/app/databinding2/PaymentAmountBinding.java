/*
 * Maps a form layout of nineteen id-mapped views under a ConstraintLayout root and passes them to
 * ActivityCryptoBinding. The views include four EditTexts, a MaterialSpinner, several TextViews, a
 * Button and a Toolbar. The static table gives each id a slot from 1 to 19, and mapBindings fills
 * a twenty-slot array with the root in slot 0. The constructor hands the slots over in
 * ActivityCryptoBinding's parameter order, and the dirty flags record only whether a binding pass
 * is pending.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.R;

/**
 * Binding for the payment amount form. It binds no variables, so executeBindings() only clears the dirty state.
 */
public class PaymentAmountBinding extends ActivityCryptoBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.logoTripleA, 1);
        sViewsWithIds.put(R.id.amount_layout, 2);
        sViewsWithIds.put(R.id.lyt_paypal_amount_selection, 3);
        sViewsWithIds.put(R.id.spinner_currency, 4);
        sViewsWithIds.put(R.id.currency_icon1, 5);
        sViewsWithIds.put(R.id.edit_amount, 6);
        sViewsWithIds.put(R.id.et_amount, 7);
        sViewsWithIds.put(R.id.tv_status_arrow_down, 8);
        sViewsWithIds.put(R.id.namesLayout, 9);
        sViewsWithIds.put(R.id.firstName, 10);
        sViewsWithIds.put(R.id.lastName, 11);
        sViewsWithIds.put(R.id.numberEdt, 12);
        sViewsWithIds.put(R.id.mailEdt, 13);
        sViewsWithIds.put(R.id.amountsLayout, 14);
        sViewsWithIds.put(R.id.selectedAmountTv, 15);
        sViewsWithIds.put(R.id.serviceFeeTv, 16);
        sViewsWithIds.put(R.id.totalAmountTv, 17);
        sViewsWithIds.put(R.id.proceedButton, 18);
        sViewsWithIds.put(R.id.toolbarCrypto, 19);
    }
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mboundView0;

    public PaymentAmountBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 20 is the root plus the nineteen table entries, so adding a view to the table means
        // raising this count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private PaymentAmountBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional in ActivityCryptoBinding's order, not the table's. Slot 2
        // (amount_layout) is first and slot 8 (tv_status_arrow_down) last. Slot 4
        // (spinner_currency), cast to MaterialSpinner, comes sixteenth and slot 19 (toolbarCrypto)
        // seventeenth. Each layout view must be of the cast type or a ClassCastException is
        // thrown.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.EditText) bindings[13]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.EditText) bindings[12]
            , (android.widget.Button) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (com.jaredrummler.materialspinner.MaterialSpinner) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[8]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag mapBindings read from the root, leaving it empty after mapping.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding(root) can return it
        // later.
        setRootTag(root);
        // Sets the single dirty bit, so hasPendingBindings() reports pending work until the next executeBindings().
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Clears all bits, since with no variables there are no views to update.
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
            // A single bit suffices because executeBindings does not test which bit is set.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The form has no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 local fields, so no observable is registered and there is no
        // field change to handle.
        return false;
    }
}
