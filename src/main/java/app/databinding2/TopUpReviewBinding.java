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
    public final TextView priceTv;

    /**
     * Set only through setTopUpInfo. Its name is the only value read from it.
     */
    protected Operator mTopUpInfo;

    public final LinearLayout paymentLayout;

    public final Button submitButton;

    public final LinearLayout collectLayout;

    public final TextView mobileNumberTv;

    /**
     * This is a separate view from mobileNumberTv above, and no bound value writes to it.
     */
    public final TextView operatorRefTv;

    public final LinearLayout operatorReferenceLayout;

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

    public final LinearLayout rootLayout;

    /**
     * Drives priceTv, mobileNumberTv and serviceTv together. Any change to it rewrites all three.
     */
    protected OperatorDetails mPaymentInfo;

    /**
     * Arguments are positional. TopUpReviewBindingImpl casts each slot of its view array to the
     * type here, so reordering parameters must be mirrored in that cast list.
     */
    protected TopUpReviewBinding(Object obj, View view, int i2, TextView textView, LinearLayout linearLayout, Button button, LinearLayout linearLayout2, TextView textView2, TextView textView3, TextView textView4, LinearLayout linearLayout3, TextView textView5, LinearLayout linearLayout4, TextView textView6, TextView textView7, TextView textView8, TextView textView9, ImageView imageView, ConstraintLayout constraintLayout, Toolbar toolbar, TextView textView10, TextView textView11, LinearLayout linearLayout5) {
        super(obj, view, i2);
        this.priceTv = textView;
        this.paymentLayout = linearLayout;
        this.submitButton = button;
        this.collectLayout = linearLayout2;
        this.mobileNumberTv = textView2;
        this.operatorRefTv = textView3;
        this.operatorReferenceLayout = linearLayout3;
        this.operatorReferenceTv = textView4;
        this.retailsPriceLayout = linearLayout4;
        this.reviewTv = textView6;
        this.serviceTv = textView7;
        this.statusMessageTv = textView9;
        this.successImage = imageView;
        this.transactionMessageLayout = constraintLayout;
        this.toolbar = toolbar;
        this.totalTv = textView10;
        this.transactionIdTv = textView11;
        this.rootLayout = linearLayout5;
    }

    public abstract void setTopUpInfo(Operator operator);

    public abstract void setPaymentInfo(OperatorDetails operatorDetails);
}
