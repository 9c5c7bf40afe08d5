/*
 * Exposes the cost text, date text and root LinearLayout of a date-and-cost row as public fields.
 * The constructor takes the views positionally, with costTv before dateTv, so a subclass must pass
 * them in that order.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DateCostBinding extends ViewDataBinding {
    public final TextView costTv;

    public final TextView dateTv;

    public final LinearLayout rootLayout;

    protected DateCostBinding(Object bindingComponent, View root, int localFieldCount, TextView costTv, TextView dateTv, LinearLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.costTv = costTv;
        this.dateTv = dateTv;
        this.rootLayout = rootLayout;
    }
}
