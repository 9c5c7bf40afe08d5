/*
 * Abstract binding for a top-up screen that exposes the country code text, input layout, mobile
 * number field, next button, progress bar, country picker layout and toolbar as public final
 * views, all set once in the constructor.
 */
package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class BaseTopUpBinding extends ViewDataBinding {
  public final TextView countryCodeTv;

  public final LinearLayout inputLayout;

  public final EditText mobileNumberEdt;

  public final Button nextBtn;

  public final ProgressBar progressBar;

  /**
   * A ConstraintLayout rather than a spinner widget, so callers work with it as a plain layout.
   */
  public final ConstraintLayout spinnerCountry;

  public final Toolbar toolbarTopUp;

  /**
   * TopUpBinding passes mapped slots 3, 1, 4, 5, 6, 2 and 7 into these parameters in this order.
   */
  protected BaseTopUpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView countryCodeTv, LinearLayout inputLayout, EditText mobileNumberEdt, Button nextBtn,
      ProgressBar progressBar, ConstraintLayout spinnerCountry, Toolbar toolbarTopUp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryCodeTv = countryCodeTv;
    this.inputLayout = inputLayout;
    this.mobileNumberEdt = mobileNumberEdt;
    this.nextBtn = nextBtn;
    this.progressBar = progressBar;
    this.spinnerCountry = spinnerCountry;
    this.toolbarTopUp = toolbarTopUp;
  }
}
