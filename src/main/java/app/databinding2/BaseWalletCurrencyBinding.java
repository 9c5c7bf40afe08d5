/*
 * Abstract holder of the wallet currency screen's views. The subclass constructor passes ten
 * views, and six of them are stored as public final fields that stay fixed for the binding's life.
 * Code reaches the list, search box, toolbar, flag and the two currency texts through these
 * fields.
 */
package app.databinding2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Views of the wallet currency screen. flagImage is a CircleImageView, so the layout must declare
 * that class for the subclass cast to succeed.
 */
public abstract class BaseWalletCurrencyBinding extends ViewDataBinding {
  public final CircleImageView flagImage;

  public final RecyclerView currencyList;

  public final TextView currencyCode;

  public final TextView currencyName;

  public final EditText searchInput;

  public final Toolbar toolbar;

  /**
   * currencyCode and currencyName are adjacent TextViews, so the subclass must pass them in this
   * order; a swap compiles but shows each text in the other view.
   */
  protected BaseWalletCurrencyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView flagImage, RecyclerView currencyList, TextView currencyCode,
      TextView currencyName, RelativeLayout detailsLayout, EditText searchInput,
      ImageView selectedCheckBox, Toolbar toolbar, TextView contactsSearch,
      TextView contactsSearchCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flagImage = flagImage;
    this.currencyList = currencyList;
    this.currencyCode = currencyCode;
    this.currencyName = currencyName;
    this.searchInput = searchInput;
    this.toolbar = toolbar;
  }
}
