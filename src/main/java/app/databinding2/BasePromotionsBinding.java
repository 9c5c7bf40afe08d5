/*
 * Abstract binding for a promotions screen that exposes a loading progress bar, an empty-list
 * text, a header text, the promotions RecyclerView and a toolbar as public final views.
 */
package app.databinding2;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BasePromotionsBinding extends ViewDataBinding {
  public final ProgressBar loadingView;

  public final TextView norPromotionsTv;

  public final TextView promotionsHeader;

  public final RecyclerView promotionsRv;

  public final Toolbar toolbarPromotions;

  /**
   * PromotionsBinding passes slots 1, 2, 4, 5 and 3 in that order, so reordering these parameters
   * means changing its casts too.
   */
  protected BasePromotionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar loadingView, TextView norPromotionsTv, TextView promotionsHeader,
      RecyclerView promotionsRv, Toolbar toolbarPromotions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingView = loadingView;
    this.norPromotionsTv = norPromotionsTv;
    this.promotionsHeader = promotionsHeader;
    this.promotionsRv = promotionsRv;
    this.toolbarPromotions = toolbarPromotions;
  }
}
