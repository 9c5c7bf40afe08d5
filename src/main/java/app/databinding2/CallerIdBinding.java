package app.databinding2;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.did.DidNumber;

/**
 * Row bound to a DidNumber. numberTv displays its number.
 */
public abstract class CallerIdBinding extends ViewDataBinding {
    public final View calleridIcon;

    public final TextView numberTv;

    protected DidNumber mCallerIdInfo;

    public final ConstraintLayout rootLayout;

    public final RadioButton radioButton;

    /**
     * Arguments are positional and must match CallerIdBindingImpl's casts. Index 1 supplies
     * numberTv, and index 0 supplies rootLayout.
     */
    protected CallerIdBinding(Object bindingComponent, View root, int localFieldCount, View calleridIcon, RadioButton radioButton, TextView numberTv, ConstraintLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.calleridIcon = calleridIcon;
        this.radioButton = radioButton;
        this.numberTv = numberTv;
        this.rootLayout = rootLayout;
    }

    public abstract void setCallerIdInfo(DidNumber didNumber);
}
