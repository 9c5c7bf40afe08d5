package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.hallocall.did.DidNumber;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Detail screen bound to a DidNumber through setCallerIdInfo. Only five of the ten views passed in
 * are kept as fields.
 */
public abstract class PurchaseBindingBase extends ViewDataBinding {

    public final Button purchaseButton;

    public final TextView setupPriceTv;

    protected DidNumber callerIdInfo;

    public final MaterialToolbar toolbar;

    public final TextView monthlyPriceTv;

    public final TextView costTv;

    /**
     * Positional arguments. costTv is the second argument, monthlyPriceTv the fifth, purchaseButton
     * the eighth, setupPriceTv the ninth and the toolbar the last.
     */
    protected PurchaseBindingBase(Object obj, View view, int i2, LinearLayout linearLayout, TextView textView, LinearLayout linearLayout2, LinearLayout linearLayout3, TextView textView2, LinearLayout linearLayout4, LinearLayout linearLayout5, Button button, TextView textView3, MaterialToolbar materialToolbar) {
        super(obj, view, i2);
        this.costTv = textView;
        this.monthlyPriceTv = textView2;
        this.purchaseButton = button;
        this.setupPriceTv = textView3;
        this.toolbar = materialToolbar;
    }

    public abstract void setCallerIdInfo(DidNumber didNumber);
}
