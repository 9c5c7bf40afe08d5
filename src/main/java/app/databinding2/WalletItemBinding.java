/*
 * Abstract holder for a currency row: it keeps the icon, the row layout and the selection image as
 * public final fields, and holds the row's CurrencyInfo in mCurrency for a subclass to bind.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.model.CurrencyInfo;

/**
 * A currency row of the wallet. The subclass binds the currency's name and code from mCurrency;
 * the caller loads the flag into iconImg and marks the picked row through selectionView.
 */
public abstract class WalletItemBinding extends ViewDataBinding {
    public final android.widget.ImageView iconImg;
    public final androidx.constraintlayout.widget.ConstraintLayout itemLayout;
    public final android.widget.ImageView selectionView;
    // variables
    protected CurrencyInfo mCurrency;
    protected WalletItemBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView iconImg
        , androidx.constraintlayout.widget.ConstraintLayout itemLayout
        , android.widget.ImageView selectionView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.iconImg = iconImg;
        this.itemLayout = itemLayout;
        this.selectionView = selectionView;
    }
    public abstract void setCurrency(CurrencyInfo currency);
}
