/*
 * Exposes a layout of a WebView, a ProgressBar and a Toolbar under a ConstraintLayout root, and
 * binds no values into them. The table gives the three views slots 1 to 3 of a four-slot array
 * filled by mapBindings, with slot 0 as the root. The constructor passes them to
 * WebViewBindingBase, and the dirty flags only record whether a pass is pending.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.R;

/**
 * Binds no variables. executeBindings() only clears the dirty state and invalidateAll sets bit 0x1.
 */
public class WebViewBinding extends WebViewBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbarCryptoWeb, 1);
        sViewsWithIds.put(R.id.cryptoWebView, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
    }
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mboundView0;

    public WebViewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 is the root plus the three table entries.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WebViewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order rather than the table's: slot 2
        // (cryptoWebView) as webView, slot 3 as progressBar and slot 1 as toolbar.
        super(bindingComponent, root, 0
            , (android.webkit.WebView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding(root) can return it.
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so any id yields false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
