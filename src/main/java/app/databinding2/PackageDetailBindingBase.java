/*
 * Abstract holder for the cost, expiry, name and remaining-minutes TextViews and the
 * ConstraintLayout around them, each set once in the constructor. It also declares an abstract
 * setPackageInfo that subclasses implement for a BundlePackage.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.model.BundlePackage;

public abstract class PackageDetailBindingBase extends ViewDataBinding {

    public final android.widget.TextView costTv;
    public final android.widget.TextView packageExpiryTv;
    public final android.widget.TextView packageNameTv;
    public final androidx.constraintlayout.widget.ConstraintLayout packageLayout;
    public final android.widget.TextView remainingMinutesTv;

    /**
     * Parameter order must match PackageDetailBinding's casts, which pass slots 4, 2, 1, 0 and 3.
     */
    protected PackageDetailBindingBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView costTv
        , android.widget.TextView packageExpiryTv
        , android.widget.TextView packageNameTv
        , androidx.constraintlayout.widget.ConstraintLayout packageLayout
        , android.widget.TextView remainingMinutesTv
    ) {
        super(bindingComponent, root, localFieldCount);
        this.costTv = costTv;
        this.packageExpiryTv = packageExpiryTv;
        this.packageNameTv = packageNameTv;
        this.packageLayout = packageLayout;
        this.remainingMinutesTv = remainingMinutesTv;
    }
    /**
     * Declared so callers can hand a BundlePackage to any subclass, and what happens to it depends
     * on that subclass.
     */
    public abstract void setPackageInfo(BundlePackage info);

}
