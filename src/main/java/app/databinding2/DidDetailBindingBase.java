/*
 * Abstract holder for the name, date and number TextViews and the DidNumber variable, which
 * subclasses store and bind through setDidInfo.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.app.hallocall.did.DidNumber;

public abstract class DidDetailBindingBase extends ViewDataBinding {

    public final android.widget.TextView nameTv;
    public final android.widget.TextView dateTv;
    public final android.widget.TextView numberTv;
    // variables
    protected DidNumber mDidInfo;

    /**
     * localFieldCount goes to ViewDataBinding as the number of observable fields it tracks, and
     * DidDetailBinding passes 0.
     */
    protected DidDetailBindingBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView nameTv
        , android.widget.TextView dateTv
        , android.widget.TextView numberTv
    ) {
        super(bindingComponent, root, localFieldCount);
        this.nameTv = nameTv;
        this.dateTv = dateTv;
        this.numberTv = numberTv;
    }
    public abstract void setDidInfo(DidNumber info);

}
