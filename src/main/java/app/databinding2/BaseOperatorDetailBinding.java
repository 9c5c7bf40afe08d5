package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.mobiletopup.Models.OperatorDetails;

/**
 * Views of an operator detail row. details is written only through setDetails, which subclasses
 * implement to also mark the binding dirty.
 */
public abstract class BaseOperatorDetailBinding extends ViewDataBinding {
  public final TextView titleTv;

  public final ConstraintLayout detailLayout;

  public final TextView valueTv;

  protected OperatorDetails details;

  protected BaseOperatorDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleTv, ConstraintLayout detailLayout, TextView valueTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleTv = titleTv;
    this.detailLayout = detailLayout;
    this.valueTv = valueTv;
  }

  public abstract void setDetails(OperatorDetails details);
}
