/*
 * Renders one DidNumber into the details layout. setDid, or setVariable with id 5, stores the
 * number and sets dirty bit 1, while invalidateAll sets bit 2; both schedule a rebind.
 * executeBindings then takes and clears the flags under the lock. If either bit is set, it writes
 * the number, country and city into the three text views, or null into all three when no DidNumber
 * is held.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.hallocall.R;
import com.app.hallocall.did.DidNumber;

public class DidDetailsBinding extends DidDetailsBaseBinding {

    // binding stuff
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Only the cancel button is found by id. Slots 1 to 3 and the root in slot 0 are located
        // by mapBindings through their binding tags, which the constructor then clears.
        viewsWithIds.put(R.id.cancelDID, 4);
    }

    // data
    private long mDirtyFlags = -1L;

    public DidDetailsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private DidDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[4], (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[1], (ConstraintLayout) bindings[0]);
        this.numberText.setTag(null);
        this.countryText.setTag(null);
        this.nameText.setTag(null);
        this.detailsLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and zeroed inside the lock, so a setDid that arrives during the
            // view updates sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        // vars
        String country = null, city = null, number = null;

        DidNumber did = this.did;

        // Mask 3 covers both bits. After construction the flags are 2, and 2 & 3 = 2, so the views
        // are filled even if no DidNumber was ever set.
        if ((dirtyFlags & 3L) != 0L) {

            if (did != null) {
                city = did.getCity();
                number = did.getNumber();
                country = did.getCountry();
            }
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.numberText, number);
            TextViewBindingAdapter.setText(this.countryText, country);
            // The city, not a name, is what fills nameText.
            TextViewBindingAdapter.setText(this.nameText, city);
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

    // setter
    @Override
    public void setDid(DidNumber did) {
        this.did = did;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 5) {
            return false;
        }
        setDid((DidNumber) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
