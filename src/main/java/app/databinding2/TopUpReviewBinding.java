package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.mobiletopup.model.Operator;
import com.app.hallocall.mobiletopup.model.OperatorDetails;

/**
 * Views of the top-up review screen plus two bound variables. TopUpReviewBindingImpl fills
 * operatorReferenceTv, amountTv, mobileNumberTv and serviceTV from them. Callers write every other
 * view directly.
 */
public abstract class TopUpReviewBinding extends ViewDataBinding {
    public final TextView amountTv;

    /**
     * Set only through setTopUpInfo. Its name is the only value read from it.
     */
    protected Operator mTopUpInfo;

    public final LinearLayout amountPaidLayout;

    public final Button buttonSubmit;

    public final LinearLayout collectLayout;

    public final TextView mobileNumberTv;

    /**
     * This is a separate view from mobileNumberTv above, and no bound value writes to it.
     */
    public final TextView mobileNumebrTv;

    public final LinearLayout operatorReference;

    public final TextView operatorReferenceTv;

    public final LinearLayout retailsPriceLayout;

    public final TextView reviewTv;

    public final TextView serviceTV;

    public final ImageView successimg;

    public final TextView statusMessageTv;

    public final ConstraintLayout teansactionMessageLayout;

    public final Toolbar toolabarReview;

    public final TextView totalTv;

    public final TextView transactioID;

    public final LinearLayout transactionIDLayout;

    /**
     * Drives amountTv, mobileNumberTv and serviceTV together. Any change to it rewrites all three.
     */
    protected OperatorDetails mPaymentInfo;

    /**
     * Arguments are positional. TopUpReviewBindingImpl casts each slot of its view array to the
     * type here, so reordering parameters must be mirrored in that cast list.
     */
    protected TopUpReviewBinding(Object obj, View view, int i2, TextView textView, LinearLayout linearLayout, Button button, LinearLayout linearLayout2, TextView textView2, TextView textView3, TextView textView4, LinearLayout linearLayout3, TextView textView5, LinearLayout linearLayout4, TextView textView6, TextView textView7, TextView textView8, TextView textView9, ImageView imageView, ConstraintLayout constraintLayout, Toolbar toolbar, TextView textView10, TextView textView11, LinearLayout linearLayout5) {
        super(obj, view, i2);
        this.amountTv = textView;
        this.amountPaidLayout = linearLayout;
        this.buttonSubmit = button;
        this.collectLayout = linearLayout2;
        this.mobileNumberTv = textView2;
        this.mobileNumebrTv = textView3;
        this.operatorReference = linearLayout3;
        this.operatorReferenceTv = textView4;
        this.retailsPriceLayout = linearLayout4;
        this.reviewTv = textView6;
        this.serviceTV = textView7;
        this.statusMessageTv = textView9;
        this.successimg = imageView;
        this.teansactionMessageLayout = constraintLayout;
        this.toolabarReview = toolbar;
        this.totalTv = textView10;
        this.transactioID = textView11;
        this.transactionIDLayout = linearLayout5;
    }

    public abstract void setTopUpInfo(Operator operator);

    public abstract void setPaymentInfo(OperatorDetails operatorDetails);
}
