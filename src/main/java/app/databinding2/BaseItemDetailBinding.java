/*
 * Abstract binding for a rate detail row: three public text views for country name, country code
 * and rate, plus the RateEntry mInfo that a subclass's setInfo stores and that subclass's binding
 * pass reads back.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.model.RateEntry;

public abstract class BaseItemDetailBinding extends ViewDataBinding {
  public final TextView countryNameTv;

  public final TextView countryCodeTv;

  public final TextView rateTv;

  protected RateEntry mInfo;

  protected BaseItemDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView countryNameTv, TextView countryCodeTv, TextView rateTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryNameTv = countryNameTv;
    this.countryCodeTv = countryCodeTv;
    this.rateTv = rateTv;
  }

  public abstract void setInfo(RateEntry info);
}
