/*
 * Holds direct references to a bill row's cost text, date text and root LinearLayout. The
 * constructor forwards the binding component, root view and field count to ViewDataBinding and
 * stores the three views unchanged.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BillItemBinding extends ViewDataBinding {
    public final TextView costTv;

    public final TextView dateTv;

    public final LinearLayout rootLayout;

    protected BillItemBinding(Object bindingComponent, View root, int localFieldCount, TextView costTv, TextView dateTv, LinearLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.costTv = costTv;
        this.dateTv = dateTv;
        this.rootLayout = rootLayout;
    }
}
