/*
 * Binds the purchase screen, passing ten id'd views to PurchaseBindingBase and keeping three text
 * views, city, number and country, that it fills from the DidNumber in callerIdInfo. Setting that
 * variable through setCallerIdInfo or setVariable with id 1 sets dirty bit 1 and requests a
 * rebind, while invalidateAll sets bit 2. executeBindings takes and clears the flags under the
 * lock. If either bit was set, it copies city, number and country into the three views, or writes
 * nulls when no DidNumber is set.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.R;
import com.app.hallocall.did.DidNumber;
import com.google.android.material.appbar.MaterialToolbar;

public class PurchaseBinding extends PurchaseBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists only views with ids, yet the constructor still reads slots 0 to 3, the root and the
     * three text views, from the mapped array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * These four views are kept here because the base constructor receives only the id'd views.
     */
    private final ConstraintLayout root;
    private final TextView cityText;
    private final TextView numberText;
    private final TextView countryText;

    /**
     * The -1 is replaced by 2 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.purchaseButton, 4);
        sViewsWithIds.put(R.id.cityLayout, 5);
        sViewsWithIds.put(R.id.numberLayout, 6);
        sViewsWithIds.put(R.id.oneTimeLayout, 7);
        sViewsWithIds.put(R.id.setupPriceTv, 8);
        sViewsWithIds.put(R.id.monthlyLayout, 9);
        sViewsWithIds.put(R.id.monthlyPriceTv, 10);
        sViewsWithIds.put(R.id.countryLayout, 11);
        sViewsWithIds.put(R.id.costTv, 12);
        sViewsWithIds.put(R.id.toolbar, 13);
    }

    public PurchaseBinding(androidx.databinding.DataBindingComponent component, View view) {
        // 14 covers slots 0 to 13: the root, three text views and ten id'd views.
        this(component, view, mapBindings(component, view, 14, sIncludes, sViewsWithIds));
    }

    private PurchaseBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0,
                (LinearLayout) bindings[5], (TextView) bindings[12], (LinearLayout) bindings[11],
                (LinearLayout) bindings[9], (TextView) bindings[10], (LinearLayout) bindings[6],
                (LinearLayout) bindings[7], (Button) bindings[4], (TextView) bindings[8],
                (MaterialToolbar) bindings[13]);

        root = (ConstraintLayout) bindings[0];
        // Each mapped view's tag is cleared once mapBindings has used it.
        root.setTag(null);

        cityText = (TextView) bindings[1];
        cityText.setTag(null);

        numberText = (TextView) bindings[2];
        numberText.setTag(null);

        countryText = (TextView) bindings[3];
        countryText.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {

        long flags;
        synchronized (this) {
            // Flags are copied and reset in one locked step, so a setCallerIdInfo call that
            // arrives during the bind sets a bit for the next pass and is not lost.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }

        // Read once into a local so all three strings come from the same object.
        DidNumber callerIdInfo = this.callerIdInfo;

        String city = null;
        String number = null;
        String country = null;

        // Mask 3 covers bit 1 (variable set) and bit 2 (invalidateAll). For example, flags 2 right
        // after construction with no DidNumber leave all three strings null.
        if ((flags & 3L) != 0L && callerIdInfo != null) {
            city = callerIdInfo.getCity();
            number = callerIdInfo.getNumber();
            country = callerIdInfo.getCountry();
        }

        // Runs even when callerIdInfo is null, so clearing the variable writes null to the three
        // views instead of keeping the old text.
        if ((flags & 3L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(cityText, city);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(numberText, number);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(countryText, country);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void setCallerIdInfo(DidNumber callerIdInfo) {
        this.callerIdInfo = callerIdInfo;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        // Id 1 is the same id setVariable accepts, and the rebind that follows sees bit 1 set.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing, so a pending bit 1 is replaced, but mask 3 handles both
            // bits alike.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 1 is accepted, and a value for it that is not a DidNumber throws
        // ClassCastException at the cast.
        if (variableId != 1) {
            return false;
        }
        setCallerIdInfo((DidNumber) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
