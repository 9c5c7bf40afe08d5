/*
 * Abstract binding of a rate row. labelTv and valueTv are fixed in the constructor, and mRateEntry
 * stays null until setInfo runs. A pass before then leaves labelTv empty, and because
 * IncomingCallRateBindingImpl concatenates the value, valueTv shows the text null.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.model.RateEntry;

/**
 * Base for IncomingCallRateBindingImpl, a row of the incoming call rates: the country name and the
 * rate. Subclasses implement setInfo and read mRateEntry when filling the two text views.
 */
public abstract class IncomingCallRateBinding extends ViewDataBinding {
    public final android.widget.TextView labelTv;
    public final android.widget.TextView valueTv;
    // variables
    protected RateEntry mRateEntry;
    protected IncomingCallRateBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView labelTv
        , android.widget.TextView valueTv
    ) {
        super(bindingComponent, root, localFieldCount);
        this.labelTv = labelTv;
        this.valueTv = valueTv;
    }
    public abstract void setInfo(RateEntry info);
}
