package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.model.RateEntry;

/**
 * Row views plus the row data. mInfo is written only through setInfo, which subclasses implement
 * to mark the binding dirty.
 */
public abstract class BaseItemSummaryBinding extends ViewDataBinding {
  public final TextView firstTv;

  public final TextView secondTv;

  public final TextView thirdTv;

  protected RateEntry mInfo;

  protected BaseItemSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView firstTv, TextView secondTv, TextView thirdTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstTv = firstTv;
    this.secondTv = secondTv;
    this.thirdTv = thirdTv;
  }

  public abstract void setInfo(RateEntry info);
}
