/*
 * Abstract data binding for a header layout that exposes its add-money text, balance text and
 * toolbar as public final views, each set once from the constructor arguments and fixed for the
 * life of the binding.
 */
package app.databinding2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class BaseHeaderBinding extends ViewDataBinding {
  public final TextView addMoneyTv;

  public final TextView balanceTv;

  public final Toolbar toolbar;

  protected BaseHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout headerContainer, TextView addMoneyTv, TextView balanceTv, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addMoneyTv = addMoneyTv;
    this.balanceTv = balanceTv;
    this.toolbar = toolbar;
  }
}
