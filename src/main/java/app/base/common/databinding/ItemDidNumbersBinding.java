/*
 * Abstract binding of a DID number row. It holds the price text and select button that the layout
 * maps, plus mDidInfo, which ItemDidnumbersBinding's setDidInfo writes before it requests a
 * rebind.
 */
package app.base.common.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.app.hallocall.did.DidNumber;

/**
 * A DID number offered for purchase. The subclass binds the number from mDidInfo; the caller
 * writes the price and handles the select button.
 */
public abstract class ItemDidNumbersBinding extends ViewDataBinding {
    public final android.widget.TextView priceText;
    public final android.widget.Button selectButton;
    // variables
    protected DidNumber mDidInfo;
    protected ItemDidNumbersBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView priceText
        , android.widget.Button selectButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.priceText = priceText;
        this.selectButton = selectButton;
    }
    /**
     * Implementations store info in mDidInfo and mark it dirty, and the row text changes only on
     * the next binding pass.
     */
    public abstract void setDidInfo(DidNumber info);
}
