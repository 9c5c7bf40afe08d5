/*
 * Abstract binding for a phone number entry screen that exposes the help text, next button, root
 * layout and number input as public final views, each set once in the constructor.
 */
package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BasePhoneEntryBinding extends ViewDataBinding {
  public final TextView needHelpTv;

  public final Button nextButton;

  public final LinearLayout rootLayout;

  public final EditText phoneNumberEdt;

  /**
   * PhoneEntryBinding fills these from slots 2, 3, 0 and 1 of its mapped views, so the argument
   * order here must match those casts.
   */
  protected BasePhoneEntryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView needHelpTv, Button nextButton, LinearLayout rootLayout, EditText phoneNumberEdt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.needHelpTv = needHelpTv;
    this.nextButton = nextButton;
    this.rootLayout = rootLayout;
    this.phoneNumberEdt = phoneNumberEdt;
  }
}
