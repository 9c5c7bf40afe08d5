/*
 * Holds a top-up list row's root ConstraintLayout and subtitle text, plus the Country it shows in
 * mDetailsInfo. setDetailsInfo is left to TopUpItemBindingImpl, which stores the Country and
 * rewrites tvSubTitle from it.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.mobiletopup.Models.Country;

public abstract class TopUpItemBinding extends ViewDataBinding {
    protected Country mDetailsInfo;

    public final TextView tvSubTitle;

    public final ConstraintLayout viewLayout;

    protected TopUpItemBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout viewLayout, TextView tvSubTitle) {
        super(bindingComponent, root, localFieldCount);
        this.viewLayout = viewLayout;
        this.tvSubTitle = tvSubTitle;
    }

    public abstract void setDetailsInfo(Country country);
}
