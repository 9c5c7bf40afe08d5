/*
 * Fills the top-up review screen's four bound text views from an Operator and an OperatorDetails.
 * mapBindings returns 21 slots: the root in 0, the four bound views in 1 to 4 found by binding
 * tag, and the rest found by id. Each setter ORs in its bit and requests a rebind. executeBindings
 * takes and clears the flags under the lock, then writes only the views whose mask is hit, so
 * setting one variable leaves the other variable's views alone.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.hallocall.R;
import com.app.hallocall.mobiletopup.Models.Operator;
import com.app.hallocall.mobiletopup.Models.OperatorDetails;

public class TopUpReviewBindingImpl extends TopUpReviewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Starts at slot 5 because slots 1 to 4 have no ids here. The id mobileNumebrTv lands in slot
     * 5 and becomes operatorRefTv, and the id operatorReferenceTv lands in slot 10 and is passed
     * as operatorReferenceLabel. The bound fields mobileNumberTv and operatorReferenceTv come from
     * slots 3 and 1.
     */
    private static final SparseIntArray sViewsWithIds;

    // bit 1: top-up info, bit 2: payment info, bit 4: full rebind
    private long mDirtyFlags;

    /**
     * The ConstraintLayout root from slot 0, held only so its tag can be cleared.
     */
    private final ConstraintLayout mboundView0;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.mobileNumebrTv, 5);
        sparseIntArray.put(R.id.serviceTV, 6);
        sparseIntArray.put(R.id.transactionIDLayout, 7);
        sparseIntArray.put(R.id.transactioID, 8);
        sparseIntArray.put(R.id.operatorReference, 9);
        sparseIntArray.put(R.id.operatorReferenceTv, 10);
        sparseIntArray.put(R.id.amountpaid, 11);
        sparseIntArray.put(R.id.retailsPriceLayout, 12);
        sparseIntArray.put(R.id.collectLayout, 13);
        sparseIntArray.put(R.id.totalTv, 14);
        sparseIntArray.put(R.id.buttonSubmit, 15);
        sparseIntArray.put(R.id.reviewTv, 16);
        sparseIntArray.put(R.id.teansactionMessageLayout, 17);
        sparseIntArray.put(R.id.successimg, 18);
        sparseIntArray.put(R.id.statusMessageTv, 19);
        sparseIntArray.put(R.id.toolbar, 20);
    }

    public TopUpReviewBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // 21 covers slots 0 to 20, so a view given a higher slot in the table needs this count
        // raised.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 21, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        String serviceText;
        String productText;
        // The snapshot and reset share one lock with the setters, so a bit set while the views are
        // being written waits for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Operator operator = this.mTopUpInfo;
        OperatorDetails operatorDetails = this.mPaymentInfo;
        String priceText = null;
        // Mask 5 is bit 1 (setTopUpInfo) or bit 4 (invalidateAll). After only setPaymentInfo the
        // flags are 2, 2 & 5 is 0, and operatorReferenceTv is left as it was.
        long topUpInfoDirty = dirtyFlags & 5;
        // A dirty but null Operator yields null, which clears operatorReferenceTv.
        String operatorName = (topUpInfoDirty != 0 && operator != null) ? operator.getName() : null;
        // Mask 6 is bit 2 (setPaymentInfo) or bit 4. After only setTopUpInfo the flags are 1 and 1
        // & 6 is 0, so the three payment views are skipped.
        long paymentInfoDirty = dirtyFlags & 6;
        if (paymentInfoDirty != 0) {
            String title;
            String retailPrice;
            String currency;
            String value;
            String price;
            if (operatorDetails != null) {
                title = operatorDetails.getTitle();
                retailPrice = operatorDetails.getRetailPrice();
                currency = operatorDetails.getCurrency();
                value = operatorDetails.getValue();
                price = operatorDetails.getPrice();
            } else {
                title = null;
                retailPrice = null;
                currency = null;
                value = null;
                price = null;
            }
            // Null parts are concatenated as the text "null". With no OperatorDetails, priceTv
            // shows "null USD".
            priceText = price + " USD";
            serviceText = price + " / " + retailPrice + " USD";
            // Example: title "A", value "10", currency "EUR" gives "A / 10 EUR" for
            // mobileNumberTv. Price "5" and retail price "6" give "5 / 6 USD" for serviceTv and "5
            // USD" for priceTv.
            productText = title + " / " + value + " " + currency;
        } else {
            serviceText = null;
            productText = null;
        }
        if (paymentInfoDirty != 0) {
            // The three writes share one condition, so they always change together.
            TextViewBindingAdapter.setText(this.priceTv, priceText);
            TextViewBindingAdapter.setText(this.mobileNumberTv, productText);
            TextViewBindingAdapter.setText(this.serviceTv, serviceText);
        }
        if (topUpInfoDirty != 0) {
            TextViewBindingAdapter.setText(this.operatorReferenceTv, operatorName);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 falls in both masks, so a full rebind rewrites all four bound views.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override // app.databinding2.TopUpReviewBinding
    public void setPaymentInfo(OperatorDetails operatorDetails) {
        this.mPaymentInfo = operatorDetails;
        synchronized (this) {
            // The OR keeps bits already pending, so calling both setters before a pass yields
            // flags 3, and one pass rewrites all four views.
            this.mDirtyFlags |= 2;
        }
        // 10 matches the id that setVariable routes to this setter.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override // app.databinding2.TopUpReviewBinding
    public void setTopUpInfo(Operator operator) {
        this.mTopUpInfo = operator;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    private TopUpReviewBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (TextView) bindings[2], (LinearLayout) bindings[11], (Button) bindings[15], (LinearLayout) bindings[13], (TextView) bindings[3], (TextView) bindings[5], (TextView) bindings[1], (LinearLayout) bindings[9], (TextView) bindings[10], (LinearLayout) bindings[12], (TextView) bindings[16], (TextView) bindings[4], (TextView) bindings[6], (TextView) bindings[19], (ImageView) bindings[18], (ConstraintLayout) bindings[17], (Toolbar) bindings[20], (TextView) bindings[14], (TextView) bindings[8], (LinearLayout) bindings[7]);
        // Every bit is set until invalidateAll below narrows it to 4. Either way, the first pass fills
        // all four bound views.
        this.mDirtyFlags = -1L;
        // Only the root and the four tag-found bound views, slots 0 to 4, have their tags cleared.
        // setRootTag then records this binding on the root.
        this.priceTv.setTag(null);
        this.mobileNumberTv.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.operatorReferenceTv.setTag(null);
        this.serviceTv.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 7 and 10 are the ids the setters pass to notifyPropertyChanged. Any other id returns
        // false, and a value of the wrong type fails its cast.
        if (variableId == 7) {
            setTopUpInfo((Operator) variable);
        } else if (variableId == 10) {
            setPaymentInfo((OperatorDetails) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
