/*
 * Abstract binding for a numbers screen that exposes the add-number layout, back image, empty-data
 * text and list RecyclerView as public final views.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseNumbersBinding extends ViewDataBinding {
  public final LinearLayout addNumberLayout;

  public final ImageView backImg;

  public final TextView noDataFoundTv;

  public final RecyclerView numbersRv;

  /**
   * Views arrive already cast by the subclass from the slots mapBindings filled; the constructor
   * only copies them and hands the root and local field count to ViewDataBinding.
   */
  protected BaseNumbersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout addNumberLayout, ImageView backImg, ConstraintLayout headerLayout,
      TextView noDataFoundTv, RecyclerView numbersRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addNumberLayout = addNumberLayout;
    this.backImg = backImg;
    this.noDataFoundTv = noDataFoundTv;
    this.numbersRv = numbersRv;
  }
}
