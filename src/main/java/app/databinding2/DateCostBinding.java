package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Date and cost row with no bound variables. Both text views are filled by the caller.
 */
public abstract class DateCostBinding extends ViewDataBinding {
    public final TextView costTv;

    public final TextView dateTv;

    public final LinearLayout rootLayout;

    /**
     * Cost comes first and date second, matching DateCostBindingImpl's casts of index 2, then
     * index 1.
     */
    protected DateCostBinding(Object obj, View view, int i2, TextView textView, TextView textView2, LinearLayout linearLayout) {
        super(obj, view, i2);
        this.costTv = textView;
        this.dateTv = textView2;
        this.rootLayout = linearLayout;
    }
}
