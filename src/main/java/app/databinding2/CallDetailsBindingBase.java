package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Only rootLayout is kept. The four TextViews and the LinearLayout passed in are not reachable
 * through this class.
 */
public abstract class CallDetailsBindingBase extends ViewDataBinding {
    public final ConstraintLayout rootLayout;

    protected CallDetailsBindingBase(Object obj, View view, int i2, TextView textView, LinearLayout linearLayout, TextView textView2, TextView textView3, ConstraintLayout constraintLayout, TextView textView4) {
        super(obj, view, i2);
        this.rootLayout = constraintLayout;
    }
}
