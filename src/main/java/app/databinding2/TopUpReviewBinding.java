/*
 * Declares the view fields and two bound variables of a top-up review screen: the Operator in
 * mTopUpInfo and the OperatorDetails in mPaymentInfo. The constructor receives the views
 * positionally and keeps them in public final fields. The two abstract setters let
 * TopUpReviewBindingImpl record a new variable and schedule a rebind.
 */
package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.mobiletopup.Models.Operator;
import com.app.hallocall.mobiletopup.Models.OperatorDetails;

/**
 * Views of the top-up review screen plus two bound variables. TopUpReviewBindingImpl fills
 * operatorReferenceTv, priceTv, mobileNumberTv and serviceTv from them. Callers write every other
 * view directly.
 */
public abstract class TopUpReviewBinding extends ViewDataBinding {
    /**
     * Bound from the payment info's price with " USD" appended, so a price of "12" shows "12 USD".
     */
    public final TextView priceTv;

    /**
     * Only its name is read, and the name fills operatorReferenceTv.
     */
    protected Operator mTopUpInfo;

    public final LinearLayout paymentLayout;

    public final Button submitButton;

    public final LinearLayout collectLayout;

    /**
     * Receives the payment info's title, value and currency, not anything from mTopUpInfo.
     */
    public final TextView mobileNumberTv;

    /**
     * Not bound. In TopUpReviewBindingImpl this is the view with id mobileNumebrTv, which is a
     * different view from mobileNumberTv.
     */
    public final TextView operatorRefTv;

    public final LinearLayout operatorReferenceLayout;

    /**
     * Bound to the operator name. It is the tag-found slot 1, not the view whose id is
     * operatorReferenceTv.
     */
    public final TextView operatorReferenceTv;

    public final LinearLayout retailsPriceLayout;

    public final TextView reviewTv;

    public final TextView serviceTv;

    public final ImageView successImage;

    public final TextView statusMessageTv;

    public final ConstraintLayout transactionMessageLayout;

    public final Toolbar toolbar;

    public final TextView totalTv;

    public final TextView transactionIdTv;

    public final LinearLayout transactionIdLayout;

    /**
     * Drives priceTv, mobileNumberTv and serviceTv together. Any change to it rewrites all three.
     */
    protected OperatorDetails mPaymentInfo;

    /**
     * Order matters because TopUpReviewBindingImpl casts one array slot per parameter. Any change
     * here must be mirrored in its super call, or a view lands in the wrong field or a cast
     * throws.
     */
    protected TopUpReviewBinding(Object bindingComponent, View root, int localFieldCount, TextView priceTv, LinearLayout paymentLayout, Button submitButton, LinearLayout collectLayout, TextView mobileNumberTv, TextView operatorRefTv, TextView operatorReferenceTv, LinearLayout operatorReferenceLayout, TextView operatorReferenceLabel, LinearLayout retailsPriceLayout, TextView reviewTv, TextView serviceTv, TextView serviceLabel, TextView statusMessageTv, ImageView successImage, ConstraintLayout transactionMessageLayout, Toolbar toolbar, TextView totalTv, TextView transactionIdTv, LinearLayout transactionIdLayout) {
        super(bindingComponent, root, localFieldCount);
        this.priceTv = priceTv;
        this.paymentLayout = paymentLayout;
        this.submitButton = submitButton;
        this.collectLayout = collectLayout;
        this.mobileNumberTv = mobileNumberTv;
        this.operatorRefTv = operatorRefTv;
        this.operatorReferenceLayout = operatorReferenceLayout;
        this.operatorReferenceTv = operatorReferenceTv;
        this.retailsPriceLayout = retailsPriceLayout;
        this.reviewTv = reviewTv;
        this.serviceTv = serviceTv;
        this.statusMessageTv = statusMessageTv;
        this.successImage = successImage;
        this.transactionMessageLayout = transactionMessageLayout;
        this.toolbar = toolbar;
        this.totalTv = totalTv;
        this.transactionIdTv = transactionIdTv;
        this.transactionIdLayout = transactionIdLayout;
    }

    /**
     * The implementation sets dirty bit 1, which rewrites only operatorReferenceTv.
     */
    public abstract void setTopUpInfo(Operator operator);

    /**
     * The implementation sets dirty bit 2, which rewrites priceTv, mobileNumberTv and serviceTv.
     */
    public abstract void setPaymentInfo(OperatorDetails operatorDetails);
}
