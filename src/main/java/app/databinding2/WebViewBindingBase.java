/*
 * Abstract holder that exposes the WebView, ProgressBar and Toolbar as public final fields, set
 * once from the views WebViewBinding has mapped.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class WebViewBindingBase extends ViewDataBinding {

    public final android.webkit.WebView webView;
    public final android.widget.ProgressBar progressBar;
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Order must match WebViewBinding's casts: slot 2, then 3, then 1.
     */
    protected WebViewBindingBase(Object bindingComponent, View root, int localFieldCount
        , android.webkit.WebView webView
        , android.widget.ProgressBar progressBar
        , androidx.appcompat.widget.Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.webView = webView;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }

}
