/*
 * Binds the wallet currency layout, whose root is a LinearLayout, to ten views found by id. The
 * public constructor collects them into an eleven-slot array, and the private one casts each slot
 * into BaseWalletCurrencyBinding's parameters, keeps the root, tags it with this binding and marks
 * a pass pending. With no variables, setVariable refuses every id and executeBindings only clears
 * mDirtyFlags, which hasPendingBindings checks against zero.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the wallet currency layout; there are no expressions, so rebinding only clears the dirty
 * flags.
 */
public class WalletCurrencyBinding extends BaseWalletCurrencyBinding {

    // views
    private final LinearLayout rootLayout;

    // binding stuff
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Id-to-slot map for mapBindings; slot 0 is the root, so ids run from 1 to 10.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        // The slot numbers given here decide which view each cast in the private constructor
        // reads.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.toolbarWallet, 1);
        viewsWithIds.put(R.id.tv_contacts_search, 2);
        viewsWithIds.put(R.id.search_country, 3);
        viewsWithIds.put(R.id.tv_contacts_search_cancel, 4);
        viewsWithIds.put(R.id.details_layout, 5);
        viewsWithIds.put(R.id.country_flag, 6);
        viewsWithIds.put(R.id.selectedCheckBox, 7);
        viewsWithIds.put(R.id.countryname_tv, 8);
        viewsWithIds.put(R.id.countrycode_tv, 9);
        viewsWithIds.put(R.id.country_rv, 10);
    }

    // data
    private long mDirtyFlags = -1L;

    public WalletCurrencyBinding(DataBindingComponent bindingComponent, View root) {
        // The count 11 must be one more than the highest slot in viewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
    }

    /**
     * For example the first view parameter gets slot 6, country_flag, as a CircleImageView, and
     * the Toolbar comes from slot 1, toolbarWallet.
     */
    private WalletCurrencyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order; each cast
        // throws ClassCastException if the view in that slot has another type.
        super(bindingComponent, root, 0,
                (CircleImageView) bindings[6],
                (RecyclerView) bindings[10],
                (TextView) bindings[9],
                (TextView) bindings[8],
                (RelativeLayout) bindings[5],
                (EditText) bindings[3],
                (ImageView) bindings[7],
                (Toolbar) bindings[1],
                (TextView) bindings[2],
                (TextView) bindings[4]);
        // Slot 0 is always the root, so this is the view passed in as root, cast to LinearLayout.
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag links this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves mDirtyFlags at 1, so hasPendingBindings reports true until the first
        // executeBindings.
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
            mDirtyFlags = 1L;
        }
        // Called after the lock is released, so scheduling never happens inside the synchronized
        // block.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist here, so false tells the caller the id was not taken.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no change ever asks for a rebind.
        return false;
    }
}
