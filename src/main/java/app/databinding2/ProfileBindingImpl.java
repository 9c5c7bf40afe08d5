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
     * Indices 1 to 22 cover every referenced view. Only the root, at index 0, is absent, and the
     * constructor reads it from the array and clears its tag.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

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
        // Array size 23 is the highest index, 22, plus one.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 23, sIncludes, sViewsWithIds));
    }

    /**
     * Nothing to recompute, so a pass just discards pending flags.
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
     * Bit 1 is the only bit this class sets after construction. Any non-zero value makes hasPendingBindings report
     * pending work.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    private ProfileBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // The casts must line up with ProfileBinding's parameter order. For example, objArr[22]
        // (editProfileImg) becomes editProfileImage, and objArr[10] (tv_balance) becomes
        // balanceTv.
        super(dataBindingComponent, view, 0, (ImageView) objArr[22], (LinearLayout) objArr[5], (LinearLayout) objArr[2], (TextView) objArr[18], (CircleImageView) objArr[19], (LinearLayout) objArr[14], (ConstraintLayout) objArr[4], (RecyclerView) objArr[6], (RelativeLayout) objArr[17], (ConstraintLayout) objArr[7], (TextView) objArr[16], (TextView) objArr[15], (ConstraintLayout) objArr[1], (RecyclerView) objArr[3], (RelativeLayout) objArr[11], (RelativeLayout) objArr[13], (LinearLayout) objArr[20], (RelativeLayout) objArr[8], (TextView) objArr[9], (TextView) objArr[10], (TextView) objArr[12], (TextView) objArr[21]);
        this.mDirtyFlags = -1L;
        NestedScrollView nestedScrollView = (NestedScrollView) objArr[0];
        this.mboundView0 = nestedScrollView;
        nestedScrollView.setTag(null);
        setRootTag(view);
        invalidateAll();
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
