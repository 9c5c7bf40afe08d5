/*
 * Abstract holder of the crypto payment form's views, filled once by the subclass constructor.
 * Parameters take the layout's names and fields the names that code uses, and the constructor maps
 * one to the other by hand. Every field is final, so the views stay fixed for the binding's life.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for PaymentAmountBinding, the crypto payment form. Only the views CryptoActivity uses are
 * kept as fields; PaymentAmountBinding passes all nineteen in this parameter order.
 */
public abstract class ActivityCryptoBinding extends ViewDataBinding {
    public final android.widget.LinearLayout feeLayout;
    public final android.widget.TextView tvSymbol;
    public final android.widget.TextView tvAmount;
    public final android.widget.EditText etFirstName;
    public final android.widget.EditText etLastName;
    public final android.widget.RelativeLayout layoutSelectAmount;
    public final android.widget.EditText etEmail;
    public final android.widget.EditText etContactNumber;
    public final android.widget.Button btnProceed;
    public final android.widget.TextView tvSelectedAmount;
    public final android.widget.TextView tvServiceFee;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.widget.TextView tvTotal;
    /**
     * The argument order must match what PaymentAmountBinding passes. Swapping two arguments of
     * the same type, such as firstName and lastName, would still compile and would wire the wrong
     * field.
     */
    protected ActivityCryptoBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.FrameLayout amountLayout
        , android.widget.LinearLayout amountsLayout
        , android.widget.TextView currencyIcon1
        , android.widget.TextView editAmount
        , android.widget.TextView etAmount
        , android.widget.EditText firstName
        , android.widget.EditText lastName
        , android.widget.ImageView logoTripleA
        , android.widget.RelativeLayout lytPaypalAmountSelection
        , android.widget.EditText mailEdt
        , android.widget.LinearLayout namesLayout
        , android.widget.EditText numberEdt
        , android.widget.Button proceedButton
        , android.widget.TextView selectedAmountTv
        , android.widget.TextView serviceFeeTv
        , com.jaredrummler.materialspinner.MaterialSpinner spinnerCurrency
        , androidx.appcompat.widget.Toolbar toolbarCrypto
        , android.widget.TextView totalAmountTv
        , android.widget.ImageView tvStatusArrowDown
    ) {
        super(bindingComponent, root, localFieldCount);
        // feeLayout takes amountsLayout, the LinearLayout, not amountLayout, the FrameLayout.
        this.feeLayout = amountsLayout;
        this.tvSymbol = currencyIcon1;
        // tvAmount takes etAmount, which is typed TextView, not EditText.
        this.tvAmount = etAmount;
        this.etFirstName = firstName;
        this.etLastName = lastName;
        this.layoutSelectAmount = lytPaypalAmountSelection;
        // etEmail takes mailEdt and etContactNumber takes numberEdt; both are EditTexts, so a
        // mix-up here compiles silently.
        this.etEmail = mailEdt;
        this.etContactNumber = numberEdt;
        this.btnProceed = proceedButton;
        this.tvSelectedAmount = selectedAmountTv;
        this.tvServiceFee = serviceFeeTv;
        this.toolbar = toolbarCrypto;
        this.tvTotal = totalAmountTv;
    }
}
