package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.mobiletopup.Models.Country;

/**
 * A row bound to a Country. tvSubTitle shows it as name followed by the code in parentheses.
 */
public abstract class TopUpItemBinding extends ViewDataBinding {
    protected Country mDetailsInfo;

    public final TextView tvSubTitle;

    public final ConstraintLayout viewLayout;

    protected TopUpItemBinding(Object obj, View view, int i2, ConstraintLayout constraintLayout, TextView textView) {
        super(obj, view, i2);
        this.viewLayout = constraintLayout;
        this.tvSubTitle = textView;
    }

    /**
     * Triggers a rewrite of tvSubTitle only.
     */
    public abstract void setDetailsInfo(Country country);
}
