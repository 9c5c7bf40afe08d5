package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.did.DidNumber;

/**
 * Base for the DidNumber details binding; holds the detail views and the DidNumber that subclasses
 * bind into them.
 */
public abstract class DidDetailsBaseBinding
        extends ViewDataBinding {

    // views
    public final ConstraintLayout detailsLayout;
    public final TextView numberText;
    public final TextView nameText;
    public final TextView countryText;
    public final Button cancelButton;

    // data
    protected DidNumber did;

    /**
     * Parameter names do not match the fields they fill: howtochangetoffer fills numberText,
     * numberTV fills countryText, proceed fills nameText.
     */
    protected DidDetailsBaseBinding(Object bindingComponent, View root, int localFieldCount, Button cancelDID, TextView howtochangetoffer, TextView numberTV, TextView proceed, ConstraintLayout spinnerCountry) {
        super(bindingComponent, root, localFieldCount);
        this.cancelButton = cancelDID;
        this.numberText = howtochangetoffer;
        this.countryText = numberTV;
        this.nameText = proceed;
        this.detailsLayout = spinnerCountry;
    }

    public abstract void setDid(DidNumber did);
}
