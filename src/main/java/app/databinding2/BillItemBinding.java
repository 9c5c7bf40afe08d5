package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Same shape as DateCostBinding: cost first, date second, then the root. There are no bound
 * variables, so both text views are filled by the caller.
 */
public abstract class BillItemBinding extends ViewDataBinding {
    public final TextView costTv;

    public final TextView dateTv;

    public final LinearLayout rootLayout;

    protected BillItemBinding(Object obj, View view, int i2, TextView textView, TextView textView2, LinearLayout linearLayout) {
        super(obj, view, i2);
        this.costTv = textView;
        this.dateTv = textView2;
        this.rootLayout = linearLayout;
    }
}
