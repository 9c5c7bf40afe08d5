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
 * Views of the wallet currency screen. flagImage is a CircleImageView, so the layout must declare that
 * class for the subclass cast to succeed.
 */
public abstract class BaseWalletCurrencyBinding extends ViewDataBinding {
  public final CircleImageView flagImage;

  public final RecyclerView currencyList;

  public final TextView currencyCode;

  public final TextView currencyName;

  public final EditText searchInput;

  public final Toolbar toolbar;

  protected BaseWalletCurrencyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView profileImg, RecyclerView recyclerView, TextView nameTv, TextView emailTv,
      RelativeLayout headerLayout, EditText editText, ImageView imageView, Toolbar toolbar,
      TextView settingsTv, TextView languageTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flagImage = profileImg;
    this.currencyList = recyclerView;
    this.currencyCode = nameTv;
    this.currencyName = emailTv;
    this.searchInput = editText;
    this.toolbar = toolbar;
  }
}
