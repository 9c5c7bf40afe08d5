/*
 * Abstract base that a generated subclass calls with the mapped views of a call details row. After
 * construction, rootLayout is the only view that code can reach.
 */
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

    /**
     * rootLayout is the fifth view argument, after fileNameTv.
     */
    protected CallDetailsBindingBase(Object bindingComponent, View root, int localFieldCount, TextView datetv, LinearLayout detailsLayout, TextView durationTV, TextView fileNameTv, ConstraintLayout rootLayout, TextView timeTv) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
    }
}
