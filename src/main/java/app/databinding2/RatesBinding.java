/*
 * Binds the rates layout. viewsWithIds gives each of 28 view ids a slot, mapBindings fills a
 * 29-slot array with the root ConstraintLayout in slot 0, and the private constructor casts every
 * slot and passes the views to RatesBaseBinding in its parameter order. The constructor then
 * clears the root's tag, stores this binding on the root and queues a first rebind. With no
 * variables or observed fields, executeBindings just resets the dirty flags, so the screen code
 * fills the rate lists and texts through the base class fields.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;

public class RatesBinding extends RatesBaseBinding {

    // views
    private final ConstraintLayout rootLayout;

    // binding stuff
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot numbers 1 to 28 must each be unique and below 29, the array size passed to mapBindings.
     * Adding a view means a new slot, a larger size and a new constructor argument.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.headerLayout, 1);
        viewsWithIds.put(R.id.outGoingCalls, 2);
        viewsWithIds.put(R.id.incoimgCalls, 3);
        viewsWithIds.put(R.id.smsTv, 4);
        viewsWithIds.put(R.id.spinnerLayout, 5);
        viewsWithIds.put(R.id.headerTv, 6);
        viewsWithIds.put(R.id.spinnerCountry, 7);
        viewsWithIds.put(R.id.countryCodeTv, 8);
        viewsWithIds.put(R.id.countrySearchEdt, 9);
        viewsWithIds.put(R.id.noRatesTv, 10);
        viewsWithIds.put(R.id.toolbarRates, 11);
        viewsWithIds.put(R.id.outCallsLayout, 12);
        viewsWithIds.put(R.id.headLayout, 13);
        viewsWithIds.put(R.id.ratesRV, 14);
        viewsWithIds.put(R.id.incomingCallLayout, 15);
        viewsWithIds.put(R.id.incallhead, 16);
        viewsWithIds.put(R.id.incallRv, 17);
        viewsWithIds.put(R.id.smsLayout, 18);
        viewsWithIds.put(R.id.outSMSLayout, 19);
        viewsWithIds.put(R.id.sendSMSTv, 20);
        viewsWithIds.put(R.id.smshead, 21);
        viewsWithIds.put(R.id.smsRv, 22);
        viewsWithIds.put(R.id.noOutSmsRates, 23);
        viewsWithIds.put(R.id.inSMSLayout, 24);
        viewsWithIds.put(R.id.receiveSMSTv, 25);
        viewsWithIds.put(R.id.receiveSmshead, 26);
        viewsWithIds.put(R.id.receiveSmsRv, 27);
        viewsWithIds.put(R.id.noInSmsRates, 28);
    }

    // data
    private long mDirtyFlags = -1L;

    public RatesBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, includes, viewsWithIds));
    }

    private RatesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are picked by base parameter, not by slot order. countryCodeTv is slot 8 but comes
        // first, and the toolbar, slot 11, comes last. Each cast must match the view's actual
        // class, or construction throws ClassCastException.
        super(bindingComponent, root, 0,
                (TextView) bindings[8],
                (AutoCompleteTextView) bindings[9],
                (LinearLayout) bindings[13],
                (LinearLayout) bindings[1],
                (TextView) bindings[6],
                (ConstraintLayout) bindings[24],
                (RecyclerView) bindings[17],
                (LinearLayout) bindings[16],
                (TextView) bindings[3],
                (ConstraintLayout) bindings[15],
                (TextView) bindings[28],
                (TextView) bindings[23],
                (TextView) bindings[10],
                (ConstraintLayout) bindings[12],
                (TextView) bindings[2],
                (ConstraintLayout) bindings[19],
                (RecyclerView) bindings[14],
                (TextView) bindings[25],
                (RecyclerView) bindings[27],
                (LinearLayout) bindings[26],
                (TextView) bindings[20],
                (ConstraintLayout) bindings[18],
                (RecyclerView) bindings[22],
                (TextView) bindings[4],
                (LinearLayout) bindings[21],
                (ConstraintLayout) bindings[7],
                (ConstraintLayout) bindings[5],
                (Toolbar) bindings[11]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root's tag is cleared before setRootTag so that this binding replaces it on the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // if (dirtyFlags == 0) -> nothing will happen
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
            // One flag bit is enough because nothing is bound. Any nonzero value makes
            // hasPendingBindings return true until executeBindings runs.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared here, so any id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
