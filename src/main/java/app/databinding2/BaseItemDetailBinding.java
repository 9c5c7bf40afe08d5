package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.model.RateEntry;

public abstract class BaseItemDetailBinding extends ViewDataBinding {
  public final TextView firstTv;

  public final TextView secondTv;

  public final TextView thirdTv;

  /**
   * Row data. It is written only through setInfo, which subclasses implement to also mark the
   * binding dirty.
   */
  protected RateEntry mInfo;

  protected BaseItemDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView firstTv, TextView secondTv, TextView thirdTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstTv = firstTv;
    this.secondTv = secondTv;
    this.thirdTv = thirdTv;
  }

  public abstract void setInfo(RateEntry info);
}
