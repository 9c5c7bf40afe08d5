/*
 * Builds the profile screen binding from an inflated view tree. The public constructor asks
 * mapBindings for 23 slots, using the id table for slots 1 to 22 and taking the NestedScrollView
 * root as slot 0. The private constructor then casts each slot into ProfileBinding's parameters.
 * The flags only track whether a pass is pending, since executeBindings, setVariable and
 * onFieldChange have nothing to act on.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding with no variables. It only resolves view references, and executeBindings never writes to a view.
 */
public class ProfileBindingImpl extends ProfileBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its slot in the array returned by mapBindings. The root is not listed
     * here, and the constructor reads it from slot 0.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    /**
     * The NestedScrollView root from slot 0, kept only so the constructor can clear its tag.
     */
    private final NestedScrollView mboundView0;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.purchaseNumbersLyaout, 1);
        sparseIntArray.put(R.id.headerPurchase, 2);
        sparseIntArray.put(R.id.purchasedNumbersRv, 3);
        sparseIntArray.put(R.id.packagesLayout, 4);
        sparseIntArray.put(R.id.headerPackages, 5);
        sparseIntArray.put(R.id.packagesRv, 6);
        sparseIntArray.put(R.id.profile_layout, 7);
        sparseIntArray.put(R.id.status_details, 8);
        sparseIntArray.put(R.id.tv_available, 9);
        sparseIntArray.put(R.id.tv_balance, 10);
        sparseIntArray.put(R.id.registraion_status, 11);
        sparseIntArray.put(R.id.tv_profile_reg, 12);
        sparseIntArray.put(R.id.rl_profile_details, 13);
        sparseIntArray.put(R.id.numberLayout, 14);
        sparseIntArray.put(R.id.profileNumberTv, 15);
        sparseIntArray.put(R.id.profileNameTv, 16);
        sparseIntArray.put(R.id.profileImageLayout, 17);
        sparseIntArray.put(R.id.iv_contact_details_app_contact, 18);
        sparseIntArray.put(R.id.iv_profile_img, 19);
        sparseIntArray.put(R.id.rl_profile_status, 20);
        sparseIntArray.put(R.id.tv_profile_status, 21);
        sparseIntArray.put(R.id.editProfileImg, 22);
    }

    public ProfileBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // 23 is the slot count: ids fill slots 1 to 22 and the root takes slot 0. Giving a new
        // view slot 23 would need this count raised as well.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 23, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        // A pass has no views to write, so it only resets the flags. hasPendingBindings then
        // reports false until invalidateAll runs again.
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
     * Bit 1 is the only bit this class sets after construction. Any non-zero value makes hasPendingBindings report
     * pending work.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    private ProfileBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // The casts must line up with ProfileBinding's parameter order. For example, bindings[22]
        // (editProfileImg) becomes editProfileImage, and bindings[10] (tv_balance) becomes
        // balanceTv.
        super(dataBindingComponent, view, 0, (ImageView) bindings[22], (LinearLayout) bindings[5], (LinearLayout) bindings[2], (TextView) bindings[18], (CircleImageView) bindings[19], (LinearLayout) bindings[14], (ConstraintLayout) bindings[4], (RecyclerView) bindings[6], (RelativeLayout) bindings[17], (ConstraintLayout) bindings[7], (TextView) bindings[16], (TextView) bindings[15], (ConstraintLayout) bindings[1], (RecyclerView) bindings[3], (RelativeLayout) bindings[11], (RelativeLayout) bindings[13], (LinearLayout) bindings[20], (RelativeLayout) bindings[8], (TextView) bindings[9], (TextView) bindings[10], (TextView) bindings[12], (TextView) bindings[21]);
        // -1 marks everything dirty. invalidateAll at the end of the constructor replaces it with
        // 1 and requests the first pass.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused, so a caller that tries to set one gets false back.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call passed a local field count of 0, so no observed field exists and no
        // change is ever handled.
        return false;
    }
}
