/*
 * Abstract binding for a one-time-code screen that exposes a verify button, code input, root
 * layout, resend text and timer text as public final views.
 */
package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseOtpBinding extends ViewDataBinding {
  public final Button verifyButton;

  public final EditText otpInput;

  public final LinearLayout rootLayout;

  public final TextView resendButton;

  public final TextView timerText;

  /**
   * The parameters keep the layout's view names while the fields use other names: nextButton
   * becomes verifyButton, otpEdt becomes otpInput, resendOtp becomes resendButton and timeTv
   * becomes timerText.
   */
  protected BaseOtpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button nextButton, EditText otpEdt, LinearLayout rootLayout, TextView resendOtp,
      TextView timeTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.verifyButton = nextButton;
    this.otpInput = otpEdt;
    this.rootLayout = rootLayout;
    this.resendButton = resendOtp;
    this.timerText = timeTv;
  }
}
