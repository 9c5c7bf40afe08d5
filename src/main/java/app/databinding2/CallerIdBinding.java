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
    protected CallerIdBinding(Object obj, View view, int i2, View view2, RadioButton radioButton, TextView textView, ConstraintLayout constraintLayout) {
        super(obj, view, i2);
        this.calleridIcon = view2;
        this.radioButton = radioButton;
        this.numberTv = textView;
        this.rootLayout = constraintLayout;
    }

    public abstract void setCallerIdInfo(DidNumber didNumber);
}
